/*
 * Draws a vertical strip of 27 index letters and tracks which letter lies under a pressed or
 * sliding finger. dispatchTouchEvent turns the touch position into an index, tells the listener,
 * shows the letter in the optional TextView and stores the index in choose. It then calls
 * invalidate so onDraw highlights that letter; release or cancel resets choose to -1 and hides the
 * TextView.
 */
package com.calmeria.appname.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calmeria.aizizhu.R;

/**
 * 城市列表右侧的字母索引条,手指按在哪个字母上就通知哪个字母
 */
public class SideBar extends View {
    /**
     * 26个字母和#
     */
    public static String[] b = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#"};
    /**
     * 当前按着的字母的下标,-1表示没有按着
     */
    private int choose = -1;
    /**
     * Shared by every letter drawn; it is reset after each letter so the highlight color and fake
     * bold do not carry over to the next one.
     */
    private Paint paint = new Paint();
    /**
     * Optional popup for the current letter; when it is null, touches only notify the listener.
     */
    private TextView mTextDialog;
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置按下字母时在屏幕中间显示该字母的TextView
     */
    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // 每个字母占的高度
        int singleHeight = height / b.length;
        for (int i = 0; i < b.length; i++) {
            paint.setColor(Color.rgb(33, 65, 98));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            // Uses 80% of the smaller of slot height and view width, so a letter fits both ways on
            // narrow or short bars.
            paint.setTextSize(Math.min(singleHeight * 0.8f, width * 0.8f));
            if (i == choose) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
            // 字母水平居中
            float xPos = width / 2f - paint.measureText(b[i]) / 2f;
            // Baseline at the bottom of the letter's slot; with height 540, singleHeight is 20 and
            // letter 2 ("C") sits on y=60. Integer division leaves unused space at the bottom,
            // e.g. 10px when the height is 550.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(b[i], xPos, yPos, paint);
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        // 按下的位置占总高度的比例乘以字母个数就是字母的下标
        final int c = (int) (y / getHeight() * b.length);

        // The index is the touch's fraction of the height times 27; y=100 on a 540px bar gives
        // 100/540*27 = 5.0, which is "F".
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release or cancel clears the pressed background and the highlight.
                setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;

            default:
                // Every action other than up or cancel, including down and move, lands here and
                // shows the pressed background.
                setBackgroundResource(R.drawable.sidebar_bg);
                // The listener fires only when the letter changes, so sliding within one slot
                // notifies once. Touches above or below the bar give an index out of range and
                // leave the previous choice in place.
                if (oldChoose != c && c >= 0 && c < b.length) {
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(b[c]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    choose = c;
                    invalidate();
                }
                break;
        }
        // Always consumes the event so the bar keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * 设置字母改变的监听
     */
    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    /**
     * 按着的字母改变时回调
     */
    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String s);
    }
}
