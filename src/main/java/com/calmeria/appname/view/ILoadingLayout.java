package com.calmeria.appname.view;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Contract for a loading header or footer: the text shown for each pull state, its font, and the
 * drawable animated while refreshing.
 */
public interface ILoadingLayout {
    /**
     * 设置提示文字的字体
     */
    public void setTextTypeface(Typeface tf);

    /**
     * 设置通常情况下显示的文字;eg:"pull to refresh."
     *
     * @param pullLabel
     */
    public void setPullLabel(CharSequence pullLabel);

    /**
     * 设置在刷新过程中显示的文字;eg:"refreshing..."
     *
     * @param refreshingLabel
     */
    public void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * 设置当动作将要用来刷新的时候显示的文字;eg"release to refresh."
     *
     * @param releaseLabel
     */
    public void setReleaseLabel(CharSequence releaseLabel);

    /**
     * 设置LastUpdated Label文字
     *
     * @param label
     */
    public void setLastUpdatedLabel(CharSequence label);

    /**
     * 刷新过程中图片区域的加载动画
     *
     * @param drawable
     */
    public void setLoadingDrawable(Drawable drawable);

}
