/*
 * Tells a pull-to-refresh container when this scroll view sits at its top or bottom edge, by
 * comparing the scroll offset with the first child's height. It also reports each scroll step that
 * lands on an edge to an optional border listener. The listener field is read on every scroll
 * change, so it can be set or cleared at any time.
 */
package com.calmeria.appname.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可下拉刷新、上拉加载的ScrollView,滚到顶部或底部时通知OnBorderListener
 */
public class PullableScrollView extends ScrollView implements Pullable {
    private OnBorderListener onBorderListener;

    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        // Negative offsets count as the top too.
        return getScrollY() <= 0;
    }

    @Override
    public boolean canPullUp() {
        View child = getChildAt(0);
        // With no child there is nothing to scroll, so pulling up is always allowed.
        if (child == null) {
            return true;
        }
        // 内容不满一屏时也可以上拉
        return getScrollY() >= child.getHeight() - getMeasuredHeight();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onBorderListener == null) {
            return;
        }
        View child = getChildAt(0);
        // onTop wins when both edges hold at once: with a child of 800 in a view of 1000, t = 0
        // fires only onTop.
        if (t <= 0) {
            onBorderListener.onTop();
        } else if (child != null && t + getHeight() >= child.getHeight()) {
            onBorderListener.onBottom();
        }
    }

    /**
     * 设置滚到顶部、底部的监听
     */
    public void setOnBorderListener(OnBorderListener onBorderListener) {
        this.onBorderListener = onBorderListener;
    }

    /**
     * 滚到顶部、底部时回调
     */
    public interface OnBorderListener {
        /**
         * 滚到了顶部
         */
        void onTop();

        /**
         * 滚到了底部
         */
        void onBottom();
    }
}
