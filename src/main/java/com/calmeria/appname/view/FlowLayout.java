/*
 * Lays children out in rows from left to right, starting a new row when the next child plus the
 * horizontal spacing would go past the content width. onMeasure and onLayout run the same wrapping
 * walk over non-GONE children, counting margins, so the rows that are measured match the rows that
 * are placed. onMeasure adds up row heights with the vertical spacing between them, and onLayout
 * assigns the positions. The generateLayoutParams overrides give every child MarginLayoutParams,
 * which the casts in both passes rely on.
 */
package com.calmeria.appname.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.calmeria.aizizhu.R;

/**
 * 流式布局:子控件从左到右排列,一行放不下时换到下一行
 */
public class FlowLayout extends ViewGroup {
    /**
     * 同一行子控件之间的水平间距
     */
    private int horizontalSpacing;
    /**
     * 行与行之间的垂直间距
     */
    private int verticalSpacing;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            // Spacing is read only when inflated with attributes; a layout built in code keeps
            // both spacings at 0.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
            horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing, 0);
            verticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpacing, 0);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        // 一行可用的宽度,宽度不受限制时只排一行
        int maxLineWidth = modeWidth == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : sizeWidth - getPaddingLeft() - getPaddingRight();

        int width = 0;
        int height = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        // Tracks whether the current row holds a child yet: the first child on a row never wraps,
        // even when it is wider than the line, and gets no leading spacing.
        boolean lineEmpty = true;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // measureChildWithMargins subtracts this layout's padding and the child's margins from
            // the parent spec before measuring.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Example: with a 300 px line, 10 px spacing and children 120, 120 and 80 wide, the
            // second child needs 250 and fits; the third would need 340, so it starts a new row
            // with lineWidth 80.
            int needWidth = lineEmpty ? childWidth : lineWidth + horizontalSpacing + childWidth;
            if (!lineEmpty && needWidth > maxLineWidth) {
                // 换行
                width = Math.max(width, lineWidth);
                // Vertical spacing is added only when a row wraps, so none trails the last row.
                height += lineHeight + verticalSpacing;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth = needWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            lineEmpty = false;
        }
        // Closes the last row, which never reaches the wrap branch.
        if (!lineEmpty) {
            width = Math.max(width, lineWidth);
            height += lineHeight;
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        // An EXACTLY spec keeps the given size; otherwise resolveSize caps the content size at an
        // AT_MOST limit, or uses it as is when the spec is UNSPECIFIED.
        setMeasuredDimension(modeWidth == MeasureSpec.EXACTLY ? sizeWidth : resolveSize(width, widthMeasureSpec),
                modeHeight == MeasureSpec.EXACTLY ? sizeHeight : resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right limit in this view's own coordinates, since r - l is its width.
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        boolean lineEmpty = true;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            int start = lineEmpty ? left : left + horizontalSpacing;
            // Because left already includes the left padding, this test equals the one in
            // onMeasure (lineWidth + spacing + childWidth > line width) whenever the laid-out
            // width matches the measured width.
            if (!lineEmpty && start + childWidth > maxRight) {
                // 换行
                top += lineHeight + verticalSpacing;
                left = getPaddingLeft();
                start = left;
                lineHeight = 0;
            }
            // childWidth and childHeight include the margins, so the child's own bounds are moved
            // in by its left and top margins.
            int cl = start + lp.leftMargin;
            int ct = top + lp.topMargin;
            child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
            left = start + childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            lineEmpty = false;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Returning false for other types makes ViewGroup convert them through
        // generateLayoutParams(LayoutParams), which keeps the MarginLayoutParams casts valid.
        return p instanceof MarginLayoutParams;
    }
}
