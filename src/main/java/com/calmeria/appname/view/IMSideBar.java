/*
 * Draws a column of 27 labels, A to Z and #, in equal-height slots and reports which slot a finger
 * is on. onTouchEvent maps the touch's Y to a slot index. Only when that index changes does it
 * store the index in touchedIndex, notify the listener, update the optional dialog TextView and
 * redraw. onDraw highlights the stored slot. Release or cancel clears the index, hides the dialog
 * and makes the background transparent again.
 */
package com.calmeria.appname.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 联系人列表右侧的字母索引条
 */
public class IMSideBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#"};
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 当前按着的字母的下标,-1表示没有按着
     */
    private int touchedIndex = -1;
    private TextView textViewDialog;
    private onLetterTouchedChangeListener onLetterTouchedChangeListener;

    public IMSideBar(Context context) {
        super(context);
    }

    public IMSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMSideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置显示当前字母的提示框
     */
    public void setTextViewDialog(TextView textViewDialog) {
        this.textViewDialog = textViewDialog;
    }

    public void setOnLetterTouchedChangeListener(onLetterTouchedChangeListener onLetterTouchedChangeListener) {
        this.onLetterTouchedChangeListener = onLetterTouchedChangeListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Example: a bar 540 px tall gives 20 px per slot.
        float singleHeight = (float) getHeight() / LETTERS.length;
        // Text size is 70% of the smaller of the slot height and the bar width, so letters fit
        // both ways; a 20 px slot in a 40 px wide bar gives 14 px text.
        paint.setTextSize(Math.min(singleHeight * 0.7f, width * 0.7f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == touchedIndex ? Color.parseColor("#F39D37") : Color.GRAY);
            paint.setFakeBoldText(i == touchedIndex);
            // Centers each letter horizontally by its measured width.
            float x = (width - paint.measureText(LETTERS[i])) / 2f;
            // The baseline is the slot's bottom raised by half the spare height, treating the text
            // size as the glyph height; slot 0 with 20 px slots and 14 px text gives y = 20 - 3 =
            // 17.
            float y = singleHeight * (i + 1) - (singleHeight - paint.getTextSize()) / 2f;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Y is scaled to the slot count and truncated: Y 50 on a 540 px bar gives 50 / 540 * 27 =
        // 2.5, which becomes 2, the letter C. Values out of range are filtered by the check below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(Color.parseColor("#33000000"));
                // Acts only when the slot changes, so dragging within one letter calls the
                // listener once.
                if (index != touchedIndex && index >= 0 && index < LETTERS.length) {
                    touchedIndex = index;
                    if (onLetterTouchedChangeListener != null) {
                        onLetterTouchedChangeListener.onTouchedLetterChange(LETTERS[index]);
                    }
                    if (textViewDialog != null) {
                        textViewDialog.setText(LETTERS[index]);
                        textViewDialog.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                touchedIndex = -1;
                if (textViewDialog != null) {
                    textViewDialog.setVisibility(View.GONE);
                }
                invalidate();
                break;
        }
        // Always true, so the bar keeps getting the move and up events of the gesture.
        return true;
    }

    /**
     * 按着的字母改变时回调
     */
    public interface onLetterTouchedChangeListener {
        /**
         * Receives the letter's text each time the touched slot changes.
         */
        public void onTouchedLetterChange(String letterTouched);
    }
}
