package com.calmeria.appname.view.refresh;

/**
 * PullToRefreshLayout里的内容控件实现此接口,告诉布局什么时候可以下拉刷新、上拉加载
 */
public interface Pullable {
    /**
     * 内容已经滚到顶部,可以下拉刷新
     */
    boolean canPullDown();

    /**
     * 内容已经滚到底部,可以上拉加载
     */
    boolean canPullUp();
}
