/*
 * A counter view that puts minus and plus buttons around a text count, styles them from
 * NumberButton XML attributes and keeps an int, number, in step with the shown text. Each click
 * reads the value back from the displayed text, steps it, stores it and then tells the one
 * registered OnNumberClickListener, passing this view. Callers read the value through getNumber
 * and set it, clamped, through setNumber, which does not notify the listener.
 */
package iptv.royalone.atlas.design;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iptv.royalone.atlas.R;

public class NumberButton extends RelativeLayout {

    private Context context;
    private View rootView;
    public TextView numberCounter;
    private AttributeSet attrs;
    private int defStyleAttr;

    /**
     * Lower and upper bounds for setNumber; the plus button also stops at maxNumber.
     */
    private int minNumber;
    private int maxNumber;
    private int number;

    private OnNumberClickListener listener;


    public NumberButton(Context context) {
        super(context);

        this.context = context;
        setupViews();
    }

    public NumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.attrs = attrs;
        setupViews();
    }

    public NumberButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        this.attrs = attrs;
        this.defStyleAttr = defStyleAttr;
        setupViews();
    }

    /**
     * All three constructors end here; the one-argument constructor leaves attrs null and
     * defStyleAttr 0, so each getter below falls back to its given default.
     */
    private void setupViews() {
        rootView = this;
        inflate(context, R.layout.layout_number_button, this);

        Resources res = getResources();
        int colorPrimary = res.getColor(R.color.colorPrimary);
        int colorWhite = res.getColor(R.color.colorWhite);
        Drawable defaultDrawable = res.getDrawable(R.drawable.background_number_button);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NumberButton, defStyleAttr, 0);

        // Defaults are 1 and Integer.MAX_VALUE, so without finalNumber the plus button has no
        // practical upper stop.
        minNumber = typedArray.getInt(R.styleable.NumberButton_initialNumber, 1);
        maxNumber = typedArray.getInt(R.styleable.NumberButton_finalNumber, Integer.MAX_VALUE);
        float textSize = typedArray.getDimension(R.styleable.NumberButton_numberTextSize, 13);
        int buttonColor = typedArray.getColor(R.styleable.NumberButton_numberBackgroundColor, colorPrimary);
        int textColor = typedArray.getColor(R.styleable.NumberButton_numberTextColor, colorWhite);
        Drawable buttonDrawable = typedArray.getDrawable(R.styleable.NumberButton_numberBackgroundDrawable);

        CustomTextView subtractBtn = (CustomTextView) findViewById(R.id.subtract_btn);
        CustomTextView addBtn = (CustomTextView) findViewById(R.id.add_btn);
        numberCounter = (TextView) findViewById(R.id.number_counter);
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout);

        subtractBtn.setTextColor(textColor);
        addBtn.setTextColor(textColor);
        numberCounter.setTextColor(textColor);

        subtractBtn.setTextSize(textSize);
        addBtn.setTextSize(textSize);
        numberCounter.setTextSize(textSize);

        // A drawable set in XML takes precedence over the default background; the SRC color filter
        // then paints its drawn area in buttonColor instead of its own colors.
        Drawable drawable = buttonDrawable != null ? buttonDrawable : defaultDrawable;
        assert drawable != null;
        drawable.setColorFilter(new PorterDuffColorFilter(buttonColor, PorterDuff.Mode.SRC));
        // setBackground is used from API 17 upward and the older setBackgroundDrawable on API 16
        // and below.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
            layout.setBackground(drawable);
        } else {
            layout.setBackgroundDrawable(drawable);
        }

        // Text and field both start at minNumber so that the first click parses a valid integer.
        numberCounter.setText(String.valueOf(minNumber));
        number = minNumber;

        subtractBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current value is parsed from the displayed text, so that text must always
                // hold an integer; the floor is 0, so text "3" becomes 2 and "0" stays 0.
                int counter = Integer.valueOf(numberCounter.getText().toString());
                counter = counter != 0 ? counter - 1 : counter;
                number = counter;
                numberCounter.setText(String.valueOf(counter));
                dispatchClick(rootView);
            }
        });

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int counter = Integer.valueOf(numberCounter.getText().toString());
                // With maxNumber 5, text "4" becomes 5 and "5" stays 5.
                counter = counter < maxNumber ? counter + 1 : counter;
                number = counter;
                numberCounter.setText(String.valueOf(counter));
                dispatchClick(rootView);
            }
        });

        // Recycled only after every attribute has been read; the TypedArray must not be used after
        // this.
        typedArray.recycle();

    }

    private void dispatchClick(View rootView) {
        if (listener != null) {
            listener.onNumberClick(rootView);
        }
    }

    public int getNumber() {
        return number;
    }

    /**
     * Clamps to [minNumber, maxNumber] and updates field and text together; with 1 and 10, 15
     * gives 10 and -3 gives 1. The max check runs first, so minNumber wins if it is above
     * maxNumber.
     */
    public void setNumber(int number) {

        this.number = number;

        if (this.number > maxNumber) {
            this.number = maxNumber;
        }
        if (this.number < minNumber) {
            this.number = minNumber;
        }
        numberCounter.setText(String.valueOf(this.number));
    }

    public void setNumber(String number) {
        // Integer.parseInt throws NumberFormatException for text that is not a decimal integer.
        setNumber(Integer.parseInt(number));
    }

    /**
     * Overloads View.setOnClickListener by parameter type; each call replaces the single stored
     * listener, and null turns notification off.
     */
    public void setOnClickListener(OnNumberClickListener listener){
        this.listener = listener;
    }

    public interface OnNumberClickListener{
        void onNumberClick(View rootView);
    }
}
