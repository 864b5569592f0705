/*
 * A picker view that reuses the number-button layout and the NumberButton styleable, but shows
 * labels from a list of schedule options instead of a count. Its minus and plus buttons move
 * currentIndex around the list, show the label at that index and notify the registered
 * OnScheduleClickListener with this view. currentIndex is the state shared by the click handlers,
 * getCurrentIndex, getNumber and setNumber, while setData swaps the list the buttons step through.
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

import java.util.ArrayList;
import java.util.Arrays;

public class ScheduleButton extends RelativeLayout {
    public TextView textView;
    private int currentIndex;
    private int minIndex;
    /**
     * maxIndex comes from finalNumber and is used only by the setNumber clamp, not by the buttons.
     */
    private int maxIndex;
    private View rootView;
    private Context context;
    private AttributeSet attrs;
    private OnScheduleClickListener listener;
    private int defStyleAttr;
    /**
     * Default labels; index 0 is the one shown on creation.
     */
    private ArrayList<String> options = new ArrayList<>(Arrays.asList("Now", "1 Minute Later", "5 Minutes Later", "10 Minutes Later", "30 Minutes Later", "1 Hour Later"));

    public ScheduleButton(Context context) {
        super(context);

        this.context = context;
        setupViews();
    }

    public ScheduleButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.attrs = attrs;
        setupViews();
    }

    public ScheduleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        this.attrs = attrs;
        this.defStyleAttr = defStyleAttr;
        setupViews();
    }

    private void setupViews() {
        rootView = this;
        // Inflates the same layout as NumberButton, so the same view ids are looked up below.
        inflate(context, R.layout.layout_number_button, this);

        Resources res = getResources();
        int colorPrimary = res.getColor(R.color.colorPrimary);
        int colorWhite = res.getColor(R.color.colorWhite);
        Drawable defaultDrawable = res.getDrawable(R.drawable.background_number_button);

        // initialNumber is not read, so minIndex stays 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NumberButton, defStyleAttr, 0);

        maxIndex = typedArray.getInt(R.styleable.NumberButton_finalNumber, Integer.MAX_VALUE);
        float textSize = typedArray.getDimension(R.styleable.NumberButton_numberTextSize, 13);
        int buttonColor = typedArray.getColor(R.styleable.NumberButton_numberBackgroundColor, colorPrimary);
        int textColor = typedArray.getColor(R.styleable.NumberButton_numberTextColor, colorWhite);
        Drawable buttonDrawable = typedArray.getDrawable(R.styleable.NumberButton_numberBackgroundDrawable);

        CustomTextView subtractBtn = (CustomTextView) findViewById(R.id.subtract_btn);
        CustomTextView addBtn = (CustomTextView) findViewById(R.id.add_btn);
        textView = (TextView) findViewById(R.id.number_counter);
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout);

        subtractBtn.setTextColor(textColor);
        addBtn.setTextColor(textColor);
        textView.setTextColor(textColor);

        subtractBtn.setTextSize(textSize);
        addBtn.setTextSize(textSize);
        textView.setTextSize(textSize);

        Drawable drawable = buttonDrawable != null ? buttonDrawable : defaultDrawable;
        assert drawable != null;
        drawable.setColorFilter(new PorterDuffColorFilter(buttonColor, PorterDuff.Mode.SRC));
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
            layout.setBackground(drawable);
        } else {
            layout.setBackgroundDrawable(drawable);
        }

        // currentIndex defaults to 0, so the shown label and the index agree at start.
        textView.setText(options.get(0));

        // Both buttons cycle through the options, wrapping around at either end
        subtractBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding options.size() before % keeps the operand non-negative, because Java's %
                // keeps the sign of the dividend: with 6 options, index 0 gives (0-1+6)%6 = 5. The
                // size is read at click time, so a list from setData applies on the next click,
                // and an empty list makes % divide by zero.
                currentIndex = (currentIndex - 1 + options.size()) % options.size();
                textView.setText(options.get(currentIndex));
                dispatchClick(rootView);
            }
        });

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 5 of 6 gives (5+1+6)%6 = 0, back to the first label.
                currentIndex = (currentIndex + 1 + options.size()) % options.size();
                textView.setText(options.get(currentIndex));
                dispatchClick(rootView);
            }
        });

        typedArray.recycle();

    }

    private void dispatchClick(View rootView) {
        if (listener != null) {
            listener.onScheduleClick(rootView);
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Returns the list object itself, so changes made by the caller show on the next click.
     */
    public ArrayList<String> getData() {
        return options;
    }

    /**
     * Same value as getCurrentIndex.
     */
    public int getNumber() {
        return currentIndex;
    }

    /**
     * Stores the reference without changing currentIndex or the shown text until the next click.
     */
    public void setData(ArrayList<String> data) {
        this.options = data;
    }

    /**
     * Clamps to [minIndex, maxIndex], that is [0, finalNumber]; with finalNumber 5, 9 gives 5 and
     * -2 gives 0.
     */
    public void setNumber(int number) {

        this.currentIndex = number;

        if (this.currentIndex > maxIndex) {
            this.currentIndex = maxIndex;
        }
        if (this.currentIndex < minIndex) {
            this.currentIndex = minIndex;
        }
        // Shows the index as digits rather than the option label; the next button click steps from
        // this index.
        textView.setText(String.valueOf(this.currentIndex));
    }

    public void setNumber(String number) {
        // Integer.parseInt throws NumberFormatException for text that is not a decimal integer.
        setNumber(Integer.parseInt(number));
    }

    /**
     * Each call replaces the single stored listener; null turns notification off.
     */
    public void setOnClickListener(OnScheduleClickListener listener) {
        this.listener = listener;
    }

    public interface OnScheduleClickListener {
        void onScheduleClick(View rootView);
    }
}
