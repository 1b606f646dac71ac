/*
 * A GridView that measures the full height of all its rows by replacing the height spec with a
 * very large AT_MOST limit. setEmptyViewInternal hands the empty view straight to setEmptyView.
 */
package com.calmeria.appname.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 展开全部高度的GridView,用于嵌套在ScrollView或ListView的头部中
 */
public class MeasureGridView extends GridView implements EmptyViewMethodAccessor {

    public MeasureGridView(Context context) {
        super(context);
    }

    public MeasureGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasureGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不受限制,所有的行都测量出来
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public void setEmptyViewInternal(View emptyView) {
        // Forwards directly to the standard empty view handling.
        super.setEmptyView(emptyView);
    }
}
