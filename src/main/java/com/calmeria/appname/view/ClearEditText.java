/*
 * An edit text that shows a clear icon as its right compound drawable only while it has focus and
 * holds text, and empties the text when a touch is released over that icon. The icon is chosen
 * once in init. setClearIconVisible adds or removes it, and both the text watcher and
 * onFocusChanged call it; they share the hasFoucs flag, so typing shows the icon only while the
 * field is focused. onTouchEvent tests the release position against the horizontal band the right
 * drawable occupies.
 */
package com.calmeria.appname.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.calmeria.aizizhu.R;

/**
 * 带清除按钮的输入框:有焦点且有文字时在右侧显示清除图标,点击图标清空文字
 */
public class ClearEditText extends EditText {
    /**
     * 右侧的清除图标
     */
    private Drawable mClearDrawable;
    /**
     * Set by onFocusChanged and read by the text watcher.
     */
    private boolean hasFoucs;

    public ClearEditText(Context context) {
        // Goes through the two-argument constructor so init runs exactly once.
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // 这里构造方法也很重要，不加这个很多属性不能再XML里面定义
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.drawable.cancel);
        }
        if (mClearDrawable != null) {
            // setCompoundDrawables uses each drawable's own bounds, so without these bounds the
            // icon would have an empty area and draw nothing.
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        }
        // 默认设置隐藏图标
        setClearIconVisible(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            /**
             * 当输入框里面内容发生变化的时候回调的方法
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                if (hasFoucs) {
                    // Checked only while focused, so text set in code on an unfocused field does
                    // not show the icon.
                    setClearIconVisible(s.length() > 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 当手指抬起的位置在清除图标的范围内时,清空文字
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The icon is attached only while it is visible, so a hidden icon's area behaves like
            // ordinary text.
            Drawable right = getCompoundDrawables()[2];
            if (right != null) {
                // The band runs from where the total right padding (padding, drawable and drawable
                // padding) begins to where the plain right padding begins, which covers the icon
                // and its gap.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    // Returning true consumes the release, so the base class does not also handle
                    // it as a normal tap.
                    this.setText("");
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 获得焦点且有文字时显示清除图标,否则隐藏
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        this.hasFoucs = focused;
        if (focused) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 设置清除图标的显示与隐藏
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        Drawable[] drawables = getCompoundDrawables();
        // The other three compound drawables are passed back unchanged.
        setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
    }
}
