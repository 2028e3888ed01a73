/*
 * Draws the letters A to Z evenly down the view and maps a touch's Y position to a letter. choose
 * is the link between onTouchEvent and onDraw: touches set it, drawing highlights it, and lifting
 * or cancelling the touch clears it. The listener is told only when the letter under the finger
 * changes.
 */
package com.garvorix.fishing.control.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Letter bar beside the city list: tells the listener when a letter is pressed or slid over.
 */
public class SideLetterBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no letter is pressed.
     */
    private int choose = -1;
    private OnTouchLetterListener onTouchLetterListener;

    public SideLetterBar(Context context) {
        this(context, null);
    }

    public SideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchLetterListener(OnTouchLetterListener onTouchLetterListener) {
        this.onTouchLetterListener = onTouchLetterListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each letter gets an equal slice of the height, for example 520 px / 26 = 20 px.
        float itemHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // The letter currently pressed is drawn darker.
            paint.setColor(i == choose ? 0xFF333333 : 0xFF999999);
            // Subtracting half of ascent plus descent, where ascent is negative, moves the
            // baseline so the glyph is centred in its slice.
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * (i + 0.5f) - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Lifting or cancelling clears the highlight without calling the listener.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            setBackgroundColor(Color.TRANSPARENT);
        } else {
            setBackgroundColor(0x22000000);
            // For example, with a height of 520 and y = 130, 130 / 520 * 26 = 6.5, which truncates
            // to 6, or "G". The clamp maps a drag above or below the view to A or Z.
            int index = Math.max(0, Math.min(LETTERS.length - 1, (int) (event.getY() / getHeight() * LETTERS.length)));
            // Sliding within the same letter does not repeat the callback.
            if (index != choose) {
                choose = index;
                if (onTouchLetterListener != null) {
                    onTouchLetterListener.onTouchLetter(LETTERS[index]);
                }
            }
        }
        invalidate();
        // Returning true keeps the move and up events coming after the down.
        return true;
    }

    public interface OnTouchLetterListener {
        void onTouchLetter(String letter);
    }
}
