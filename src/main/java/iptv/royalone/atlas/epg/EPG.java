/*
 * Lays out all programmes on one time axis. timeStart is the earliest start of any programme, and
 * a time t sits on screen at channelWidth + (t - timeStart) * pxPerMs - offsetX; rows stack below
 * the time bar, shifted up by offsetY. setEPGData must come before refresh, which picks the
 * selection and the horizontal scroll. Keys and taps then move the selection through select, which
 * keeps it in view, and onDraw paints the rows, then the time bar over them, then the now line.
 * The selection is a pair of indices into the ScheduleSource lists, and both index stepping and
 * programmeAt treat each channel's list as ordered by start.
 */
package iptv.royalone.atlas.epg;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import iptv.royalone.atlas.epg.model.EpgEvent;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * TV guide grid: a time bar on top, one row per channel with its name on the left and its
 * programmes placed by time. Left/right and up/down move the selection; ENTER or a tap reports the
 * selected programme to the listener, a tap on the top-left corner reports a reset.
 */
public class EPG extends View {

    /**
     * Spacing of the time bar labels.
     */
    private static final long HALF_HOUR = 30 * 60 * 1000L;

    private final float density = getResources().getDisplayMetrics().density;
    private final int channelWidth = (int) (160 * density);
    private final int rowHeight = (int) (56 * density);
    private final int timeBarHeight = (int) (32 * density);
    /**
     * 6 dp per minute: at density 2 an hour spans 6 * 2 * 60 = 720 px.
     */
    private final float pxPerMs = 6 * density / 60000f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Formats the labels in the device's default time zone.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    private ScheduleSource scheduleSource;
    private ScheduleListener listener;
    /**
     * Epoch ms of the earliest programme start and the origin of the x axis.
     */
    private long timeStart;
    /**
     * Horizontal scroll in px from timeStart; refresh and select never set it below 0.
     */
    private int offsetX;
    /**
     * Vertical scroll in px; select adjusts it so the selected row is fully visible.
     */
    private int offsetY;
    private int selectedChannel;
    private int selectedProgramme;

    public EPG(Context context) {
        this(context, null);
    }

    public EPG(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EPG(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        setFocusableInTouchMode(true);
        paint.setTextSize(14 * density);
    }

    public void setEPGClickListener(ScheduleListener listener) {
        this.listener = listener;
    }

    public void setEPGData(ScheduleSource scheduleSource) {
        this.scheduleSource = scheduleSource;
        // Resets the selection and the vertical scroll; offsetX stays as it is until refresh or
        // select moves it.
        selectedChannel = 0;
        selectedProgramme = 0;
        offsetY = 0;
        // Minimum search starting from the largest long; with no programmes at all it stays
        // Long.MAX_VALUE.
        timeStart = Long.MAX_VALUE;
        if (hasData()) {
            for (int c = 0; c < scheduleSource.channelCount(); c++) {
                for (EpgEvent event : scheduleSource.programmesOf(c)) {
                    timeStart = Math.min(timeStart, event.getStart());
                }
            }
        }
    }

    /**
     * Selects the given programme, or with null the one airing now on the first channel, scrolls
     * it into view and redraws.
     */
    public void refresh(EpgEvent selected, boolean animate) {
        if (hasData()) {
            long time = System.currentTimeMillis();
            int channel = 0;
            if (selected != null) {
                time = selected.getStart();
                for (int c = 0; c < scheduleSource.channelCount(); c++) {
                    // Uses EpgEvent's equals. If several channels hold the event the last one
                    // wins, and if none holds it the channel stays 0.
                    if (scheduleSource.programmesOf(c).contains(selected)) {
                        channel = c;
                    }
                }
            }
            selectedChannel = channel;
            selectedProgramme = programmeAt(channel, time);
            // Puts the selected time a quarter of the grid width from the grid's left edge.
            // Example at density 2: a time 2 h after timeStart is at 1440 px, and a grid 800 px
            // wide gives 1440 - 200 = 1240.
            scrollTo(Math.max(0, (int) ((time - timeStart) * pxPerMs) - (getWidth() - channelWidth) / 4), animate);
        }
        invalidate();
    }

    private boolean hasData() {
        return scheduleSource != null && scheduleSource.hasData();
    }

    /**
     * Index of the programme airing at time, else of the last one starting before it.
     */
    private int programmeAt(int channel, long time) {
        // Linear scan keeping the last index whose start is at or before time; if every programme
        // starts later, or the list is empty, the result is 0.
        List<EpgEvent> events = scheduleSource.programmesOf(channel);
        int index = 0;
        for (int p = 0; p < events.size(); p++) {
            if (events.get(p).getStart() <= time) {
                index = p;
            }
        }
        return index;
    }

    /**
     * Without animation only the offset changes and the caller's invalidate redraws; with
     * animation each frame sets offsetX and redraws by itself.
     */
    private void scrollTo(int x, boolean animate) {
        if (!animate) {
            offsetX = x;
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(offsetX, x);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offsetX = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private float xOf(long time) {
        return channelWidth + (time - timeStart) * pxPerMs - offsetX;
    }

    /**
     * Scrolls only as far as needed. If the programme's start lies left of or beyond the visible
     * strip, the start jumps to the left edge; if only its end sticks out on the right, the strip
     * shifts just enough to show the end, but never past the start. Example: area 800, offset 0,
     * programme at 600..1000 gives max(0, min(600, 200)) = 200.
     */
    private void select(int channel, int programme) {
        selectedChannel = channel;
        selectedProgramme = programme;
        EpgEvent event = scheduleSource.programmeAt(channel, programme);
        int areaWidth = getWidth() - channelWidth;
        int start = (int) ((event.getStart() - timeStart) * pxPerMs);
        int end = (int) ((event.getEnd() - timeStart) * pxPerMs);
        if (start < offsetX || start > offsetX + areaWidth) {
            offsetX = Math.max(0, start);
        } else if (end > offsetX + areaWidth) {
            offsetX = Math.max(0, Math.min(start, end - areaWidth));
        }
        int top = channel * rowHeight;
        int areaHeight = getHeight() - timeBarHeight;
        // The vertical rule is the same: a row above the view aligns to the top, and a row below
        // aligns its bottom with the view's bottom.
        if (top < offsetY) {
            offsetY = top;
        } else if (top + rowHeight > offsetY + areaHeight) {
            offsetY = top + rowHeight - areaHeight;
        }
        invalidate();
    }

    private void notifySelected() {
        if (listener != null) {
            listener.onProgrammeChanged(selectedChannel, selectedProgramme,
                    scheduleSource.programmeAt(selectedChannel, selectedProgramme));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (hasData()) {
            // Start of the selected programme; moving up or down picks the programme airing at
            // that time on the new row, so the selection keeps its place in time.
            long time = scheduleSource.programmeAt(selectedChannel, selectedProgramme).getStart();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (selectedProgramme > 0) {
                        select(selectedChannel, selectedProgramme - 1);
                        return true;
                    }
                    // At an edge the key is not consumed here and goes on to View's own handling.
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (selectedProgramme < scheduleSource.programmesOf(selectedChannel).size() - 1) {
                        select(selectedChannel, selectedProgramme + 1);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (selectedChannel > 0) {
                        select(selectedChannel - 1, programmeAt(selectedChannel - 1, time));
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (selectedChannel < scheduleSource.channelCount() - 1) {
                        select(selectedChannel + 1, programmeAt(selectedChannel + 1, time));
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    notifySelected();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX();
            float y = event.getY();
            // A tap on the corner above the channel column reports a reset instead of a selection.
            if (x < channelWidth && y < timeBarHeight) {
                if (listener != null) {
                    listener.onCleared();
                }
            } else if (hasData() && x >= channelWidth && y >= timeBarHeight) {
                // Row from the tapped y. At density 2 (rowHeight 112, timeBarHeight 64), offsetY
                // 50 and y 264 give (264 - 64 + 50) / 112 = 2.
                int channel = (int) ((y - timeBarHeight + offsetY) / rowHeight);
                if (channel < scheduleSource.channelCount()) {
                    List<EpgEvent> events = scheduleSource.programmesOf(channel);
                    // Tests each programme against its on-screen span from start (inclusive) to
                    // end (exclusive); a match both selects the programme and reports it.
                    for (int p = 0; p < events.size(); p++) {
                        if (xOf(events.get(p).getStart()) <= x && x < xOf(events.get(p).getEnd())) {
                            select(channel, p);
                            notifySelected();
                        }
                    }
                }
            }
        }
        // Returns true for every event so the view keeps receiving the gesture through to
        // ACTION_UP.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(20, 20, 20));
        if (!hasData()) {
            return;
        }
        // Baseline that centres text in a row: ascent is negative, so (rowHeight - ascent -
        // descent) / 2 puts the middle of the glyphs at the middle of the row.
        float textOffset = (rowHeight - paint.ascent() - paint.descent()) / 2;
        // Starts at the first row that can be visible and stops once a row's top falls below the
        // view.
        for (int c = offsetY / rowHeight; c < scheduleSource.channelCount(); c++) {
            float top = timeBarHeight + c * rowHeight - offsetY;
            if (top > getHeight()) {
                break;
            }
            List<EpgEvent> events = scheduleSource.programmesOf(c);
            for (int p = 0; p < events.size(); p++) {
                EpgEvent event = events.get(p);
                // The left edge is clamped to channelWidth so a programme that began before the
                // visible strip is not drawn under the channel column; the 1 px insets leave a gap
                // between cells.
                rect.set(Math.max(xOf(event.getStart()), channelWidth) + 1, top + 1,
                        xOf(event.getEnd()) - 1, top + rowHeight - 1);
                // Skips cells that end left of the strip, where clamping leaves right <= left, and
                // cells that start past the right edge.
                if (rect.right <= rect.left || rect.left > getWidth()) {
                    continue;
                }
                if (c == selectedChannel && p == selectedProgramme) {
                    paint.setColor(Color.rgb(255, 140, 0));
                } else {
                    paint.setColor(event.isCurrent() ? Color.rgb(70, 70, 70) : Color.rgb(45, 45, 45));
                }
                canvas.drawRect(rect, paint);
                paint.setColor(Color.WHITE);
                canvas.save();
                // Clipping keeps long titles inside their cell.
                canvas.clipRect(rect);
                canvas.drawText(event.getTitle() == null ? "" : event.getTitle(), rect.left + 8 * density, top + textOffset, paint);
                canvas.restore();
            }
            rect.set(0, top + 1, channelWidth - 1, top + rowHeight - 1);
            paint.setColor(Color.rgb(35, 35, 35));
            canvas.drawRect(rect, paint);
            paint.setColor(Color.WHITE);
            canvas.save();
            canvas.clipRect(rect);
            // The channel name is clipped to its cell, so a long name is cut at the column edge.
            canvas.drawText(scheduleSource.channelAt(c).getName(), 8 * density, top + textOffset, paint);
            canvas.restore();
        }

        // The time bar is painted after the rows, so rows scrolled up beneath it are covered.
        paint.setColor(Color.rgb(20, 20, 20));
        canvas.drawRect(0, 0, getWidth(), timeBarHeight, paint);
        paint.setColor(Color.WHITE);
        // The first label is timeStart rounded down to a multiple of half an hour in epoch ms;
        // labels that fall left of the channel column are skipped.
        for (long time = timeStart - timeStart % HALF_HOUR; xOf(time) < getWidth(); time += HALF_HOUR) {
            if (xOf(time) >= channelWidth) {
                canvas.drawText(timeFormat.format(time), xOf(time) + 4 * density, timeBarHeight - 10 * density, paint);
            }
        }
        // The now line is 2 density-px wide and is drawn only when the current time lies right of
        // the channel column.
        float now = xOf(System.currentTimeMillis());
        if (now >= channelWidth) {
            paint.setColor(Color.rgb(255, 140, 0));
            canvas.drawRect(now - density, timeBarHeight, now + density, getHeight(), paint);
        }
    }
}
