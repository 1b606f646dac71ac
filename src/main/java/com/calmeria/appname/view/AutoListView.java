/*
 * Makes a ListView that grows a pull-down header for refreshing and asks for the next page when a
 * scroll stops on the footer row. Touch events move the header through the states DONE,
 * PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING; changeHeadView updates its text and
 * animations for each state. Two padding runnables slide the header closed or fully open on the
 * view's message queue. Callers register listeners, call onRefreshComplete and onLoadComplete when
 * their work ends, and report each page's size through setResultSize so the footer is shown or
 * removed.
 */
package com.calmeria.appname.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeria.aizizhu.R;

/**
 * 自动刷新和加载的列表
 */
public class AutoListView extends ListView {
    /**
     * Guards isNeedLoad; while false, scrolling never triggers a load.
     */
    private boolean loadEnable = true;
    /**
     * Set just before onLoad fires and cleared by onLoadComplete or a refresh, so a second idle
     * scroll does not request the same page twice.
     */
    public boolean isLoading;
    /**
     * A page of exactly this many rows means more may follow; setResultSize compares against it.
     */
    public int pageSize = 10;
    /**
     * True once a page came back short, which stops further loads until a full page is reported.
     */
    private boolean isLoadFull;
    private OnLoadListener onLoadListener;

    private OnRefreshListener refreshListener;

    private View mHeadView;
    private View mFootView;
    private TextView mHeadTip;
    private ImageView mHeadProgress;
    private ImageView mHeadKaTongProgress;

    /**
     * Header states. RATIO is not a state but the divisor for finger travel, so the header moves
     * at half the finger's speed; it shares the value 2 with RELEASE_TO_REFRESH without conflict.
     */
    private static final int DONE = 1;
    private static final int RATIO = 2;
    private static final int PULL_TO_REFRESH = 3;
    private static final int RELEASE_TO_REFRESH = 2;
    private static final int REFRESHING = 4;
    /**
     * True while a drag that began with the first row at the top is being tracked; startY is only
     * meaningful then.
     */
    private boolean isRecored = false;
    private int startY;
    /**
     * Top padding from which the collapse animation starts, clamped to at least -mHeadViewHeight
     * (fully hidden).
     */
    private int lessDisPadding;
    /**
     * Top padding from which the open animation starts, clamped to at least 0 (fully shown).
     */
    private int moreDisPadding;
    private int mHeadViewHeight;
    private int refreshState;
    /**
     * Kept current by the scroll listener so touch handling knows whether the list is at its top.
     */
    private int firstItemIndex;
    private Animation animRotate;
    private AnimationDrawable anim_katong;
    private LessPaddingSetRunnable lessPaddingSetRunnable;
    private MorePaddingSetRunnable morePaddingSetRunnable;

    public AutoListView(Context context) {
        super(context);
        init(context);
    }

    public AutoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context mContext) {
        // Skipped in layout previews, where inflating and the animations are not needed;
        // refreshState then stays 0.
        if (!isInEditMode()) {
            mHeadView = View.inflate(mContext, R.layout.autolistview_header, null);
            mFootView = View.inflate(mContext, R.layout.autolistview_footer, null);

            mHeadTip = (TextView) mHeadView.findViewById(R.id.tv_head_tip);
            mHeadProgress = (ImageView) mHeadView.findViewById(R.id.iv_head_rotation);
            mHeadKaTongProgress = (ImageView) mHeadView.findViewById(R.id.iv_head_caton_progress);

            // The header is measured before any layout so its height is known; a top padding of
            // minus that height hides it until pulled.
            measureView(mHeadView);
            mHeadViewHeight = mHeadView.getMeasuredHeight();
            mHeadView.setPadding(0, -mHeadViewHeight, 0, 0);
            mHeadView.invalidate();

            // Header and footer are added as not selectable rows.
            addHeaderView(mHeadView, null, false);
            addFooterView(mFootView, null, false);

            setOnScrollListener(onScrollListener);

            animRotate = AnimationUtils.loadAnimation(mContext, R.anim.rotate_progress);
            LinearInterpolator lir = new LinearInterpolator();
            animRotate.setInterpolator(lir);
            // The background is read back as an AnimationDrawable whose frames play while
            // refreshing.
            mHeadKaTongProgress.setBackgroundResource(com.baidu.navisdk.R.anim.nsdk_anim_rg_slide_out_top);
            anim_katong = (AnimationDrawable) mHeadKaTongProgress.getBackground();
            refreshState = DONE;
        }
    }

    private OnScrollListener onScrollListener = new OnScrollListener() {
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            isNeedLoad(view, scrollState);
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // Only the first visible position is needed; pull-to-refresh may start only when it is
            // 0.
            firstItemIndex = firstVisibleItem;

        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press counts as the start of a pull only when the list is at its top.
                if (firstItemIndex == 0) {
                    isRecored = true;
                    startY = (int) ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                isRecored = false;
                // Released before passing the threshold: DONE makes changeHeadView slide the
                // header shut from lessDisPadding.
                if (refreshState == PULL_TO_REFRESH) {
                    refreshState = DONE;
                    changeHeadView();
                } else if (refreshState == RELEASE_TO_REFRESH) {
                    // Released past the threshold: the header slides from moreDisPadding to 0 and
                    // stays fully shown while the refresh listener runs. Both runnables are
                    // stopped first so two animations never set the padding at once.
                    refreshState = REFRESHING;
                    changeHeadView();
                    if (morePaddingSetRunnable != null) {
                        morePaddingSetRunnable.stop();
                    }
                    if (lessPaddingSetRunnable != null) {
                        lessPaddingSetRunnable.stop();
                    }
                    morePaddingSetRunnable = new MorePaddingSetRunnable(moreDisPadding);
                    this.post(morePaddingSetRunnable);
                    onRefreshing();

                } else if (refreshState == REFRESHING) {
                    if (firstItemIndex == 0) { //如果来回拉,当刷新的时候又在第一个项,会显示提示语，所以当刷新的时候值此处还是要判断一下
                        if (morePaddingSetRunnable != null) {
                            morePaddingSetRunnable.stop();
                        }
                        if (lessPaddingSetRunnable != null) {
                            lessPaddingSetRunnable.stop();
                        }
                        morePaddingSetRunnable = new MorePaddingSetRunnable(moreDisPadding);
                        this.post(morePaddingSetRunnable);
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                int currentY = (int) ev.getY();
                // A drag that started lower in the list starts being tracked once it scrolls up to
                // the first row.
                if (!isRecored && firstItemIndex == 0) {
                    isRecored = true;
                    startY = currentY;
                }

                if (isRecored) {
                    if (refreshState == DONE) {
                        // 下拉刷新
                        if (currentY - startY > 0) {
                            refreshState = PULL_TO_REFRESH;
                            changeHeadView();
                        }
                    }

                    if (refreshState == PULL_TO_REFRESH) {
                        // Keeps the list pinned at the first row while the header is being pulled.
                        setSelection(0);
                        // Example with a header 100 px high: a 150 px drag gives 150/2-100 = -25,
                        // so the header is three quarters shown.
                        mHeadView.setPadding(0, (currentY - startY) / RATIO - mHeadViewHeight, 0, 0);
                        rotateCycle(currentY - startY);

                        lessDisPadding = (currentY - startY) / RATIO - mHeadViewHeight;
                        if (lessDisPadding <= -mHeadViewHeight) {
                            lessDisPadding = -mHeadViewHeight;
                        }

                        // 如果下拉的距离超过头部视图就换头部提示语松开刷新
                        if ((currentY - startY) / RATIO >= mHeadViewHeight) {
                            refreshState = RELEASE_TO_REFRESH;
                            changeHeadView();
                            // 推回到起点则恢复初始状态
                        } else if (currentY - startY <= 0) {
                            refreshState = DONE;
                            changeHeadView();
                        }
                    }

                    if (refreshState == RELEASE_TO_REFRESH) {
                        setSelection(0);
                        mHeadView.setPadding(0, (currentY - startY) / RATIO - mHeadViewHeight, 0, 0);
                        rotateCycle(currentY - startY);

                        lessDisPadding = (currentY - startY) / RATIO - mHeadViewHeight;
                        if (lessDisPadding <= -mHeadViewHeight) {
                            lessDisPadding = -mHeadViewHeight;
                        }

                        moreDisPadding = (currentY - startY) / RATIO - mHeadViewHeight;
                        if (moreDisPadding <= 0) {
                            moreDisPadding = 0;
                        }

                        // 下拉距离不够头部视图就换下拉刷新提示
                        if ((currentY - startY) / RATIO < mHeadViewHeight) {
                            refreshState = PULL_TO_REFRESH;
                            changeHeadView();
                        }
                    }

                    if (refreshState == REFRESHING) { //如果用户一直拉，不会弹回去
                        if (currentY - startY > 0) {
                            // During a refresh the header is already shown, so the padding is the
                            // halved drag alone, without subtracting the height.
                            mHeadView.setPadding(0, (currentY - startY) / RATIO, 0, 0);

                            lessDisPadding = (currentY - startY) / RATIO;
                            if (lessDisPadding <= -mHeadViewHeight) {
                                lessDisPadding = -mHeadViewHeight;
                            }

                            moreDisPadding = (currentY - startY) / RATIO;
                            if (moreDisPadding <= 0) {
                                moreDisPadding = 0;
                            }
                        }
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 旋转图片
     *
     * @param del 下拉距离
     */
    private void rotateCycle(int del) {
        // 图标旋转角度
        float angle = del;

        ViewGroup.LayoutParams lp = mHeadProgress.getLayoutParams();
        mHeadProgress.setScaleType(ImageView.ScaleType.MATRIX);
        Matrix matrix = new Matrix();
        // The pivot is half the layout-param width and height, the centre when the icon has a
        // fixed size.
        matrix.postRotate(angle, (float) lp.width / 2, (float) lp.height / 2);
        mHeadProgress.setImageMatrix(matrix);
    }

    /**
     * 进行刷新
     */
    private void onRefreshing() {
        // isLoading is cleared before onRefresh so a load-more can run again after the list
        // reloads; with no listener nothing changes.
        if (refreshListener != null) {
            isLoading = false;
            refreshListener.onRefresh();
        }
    }

    /**
     * 声明刷新相关的接口
     */
    public interface OnRefreshListener {
        public void onRefresh();
    }

    /**
     * 注册下拉刷新接口
     *
     * @param refreshListener
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * 刷新完成
     */
    public void onRefreshComplete() {
        // Going to DONE stops the refresh animations and slides the header closed.
        refreshState = DONE;
        changeHeadView();
    }

    public void setResultSize(int resultSize) {
        // With pageSize 10, a result of 7 marks the list full and drops the footer; a result of 10
        // re-adds the footer if it is missing. A result above pageSize changes nothing.
        if (resultSize < pageSize) {
            isLoadFull = true;
            this.removeFooterView(mFootView);
        } else if (resultSize == pageSize) {
            isLoadFull = false;
            if (getFooterViewsCount() == 0) {
                this.addFooterView(mFootView);
            }
        }

    }

    /**
     * 根据滑动状态判断是否加载更多
     *
     * @param view
     * @param scrollState
     */
    private void isNeedLoad(AbsListView view, int scrollState) {
        if (!loadEnable) {
            return;
        }
        try {
            // Loads only when scrolling has stopped, no load is pending, the footer is the last
            // visible row and the data is not full.
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && !isLoading
                    && view.getLastVisiblePosition() == view.getPositionForView(mFootView) && !isLoadFull) {
                // Set before onLoad so a listener that answers at once can still clear it through
                // onLoadComplete.
                isLoading = true;
                onLoad();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 加载更多完成
     */
    public void onLoadComplete() {
        isLoading = false;
    }

    /**
     * 调用加载更多
     */
    public void onLoad() {
        if (onLoadListener != null) {
            onLoadListener.onLoad();
        }
    }

    /**
     * 声明加载更多的接口
     */
    public interface OnLoadListener {
        public void onLoad();
    }

    /**
     * 注册加载更多接口
     *
     * @param onLoadListener
     */
    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * 改变头部刷新时候的提示图片信息
     */
    private void changeHeadView() {
        switch (refreshState) {
            case DONE:
                // Reached from a drag pushed back to its start: tracking ends so the next move
                // re-records startY. Otherwise a padding at or above 0 is reset to 0, so the
                // collapse starts from the fully shown header rather than from an over-pulled one.
                if (isRecored) {
                    isRecored = false;
                } else if (lessDisPadding >= 0) {
                    lessDisPadding = 0;
                }
                mHeadProgress.clearAnimation();
                if (null != anim_katong) {
                    anim_katong.stop();
                    anim_katong.selectDrawable(0);
                }
                mHeadTip.setText("下拉刷新...");
                if (lessPaddingSetRunnable != null) {
                    lessPaddingSetRunnable.stop();
                }
                if (morePaddingSetRunnable != null) {
                    morePaddingSetRunnable.stop();
                }
                // Any running slide is stopped before the collapse is posted, so only one runnable
                // sets the padding.
                lessPaddingSetRunnable = new LessPaddingSetRunnable(lessDisPadding);
                this.post(lessPaddingSetRunnable);
                break;
            case RELEASE_TO_REFRESH:
                mHeadTip.setText("松开刷新...");
                break;
            case PULL_TO_REFRESH:
                mHeadTip.setText("下拉刷新...");
                break;
            case REFRESHING:
                // Both the rotating icon and the frame animation run until the state leaves
                // REFRESHING.
                mHeadProgress.startAnimation(animRotate);
                anim_katong.start();
                mHeadTip.setText("正在刷新...");
                break;
        }
    }

    /**
     * Slides the header from disP to -mHeadViewHeight over 200 ms, one frame about every 16 ms.
     * The first run only records the start time; currentPadding starts at -1 so that run re-posts
     * itself.
     */
    private class LessPaddingSetRunnable implements Runnable {
        private long startTime = -1L;
        private int currentPadding = -1;
        private boolean canRunning = true;
        private Interpolator interpolator = new DecelerateInterpolator();
        private int disP;

        public LessPaddingSetRunnable(int disPadding) {
            disP = disPadding;
        }

        public void run() {
            if (startTime == -1L) {
                startTime = System.currentTimeMillis();
            } else {
                // Elapsed time is scaled to 0..1000 over 200 ms and clamped, so late frames land
                // exactly on the end value.
                long normalizedTime = 1000L * (System.currentTimeMillis() - startTime) / 200L;
                normalizedTime = Math.max(Math.min(normalizedTime, 1000L), 0L);
                // Example: height 100, disP 50, 100 ms elapsed gives an input of 0.5, which
                // decelerates to 0.75. The delta is then round(150*0.75) = 113, so the padding is
                // -63; at 200 ms it reaches -100.
                int deltaP = Math.round((disP + mHeadViewHeight) * interpolator.getInterpolation(normalizedTime / 1000f));
                currentPadding = disP - deltaP;
                mHeadView.setPadding(0, currentPadding, 0, 0);
            }
            // Stops once the header is fully hidden or stop() was called.
            if (canRunning && currentPadding > -mHeadViewHeight) {
                AutoListView.this.postDelayed(this, 16);
            } else {
                stop();
            }
        }

        public void stop() {
            canRunning = false;
            // Also removes any post already queued, so a stopped runnable cannot set the padding
            // again.
            AutoListView.this.removeCallbacks(this);
        }
    }

    /**
     * Slides the header from disP down to a padding of 0, fully shown, over 200 ms. currentPadding
     * starts at 1 so the first run, which only records the time, re-posts itself. With disP 0 the
     * first real frame sets 0 and ends.
     */
    private class MorePaddingSetRunnable implements Runnable {
        private long startTime = -1L;
        private int currentPadding = 1;
        private boolean canRunning = true;
        private Interpolator interpolator = new DecelerateInterpolator();
        private int disP;

        public MorePaddingSetRunnable(int disPadding) {
            disP = disPadding;
        }

        public void run() {
            if (startTime == -1L) {
                startTime = System.currentTimeMillis();
            } else {
                long normalizedTime = 1000L * (System.currentTimeMillis() - startTime) / 200L;
                normalizedTime = Math.max(Math.min(normalizedTime, 1000L), 0L);
                int deltaP = Math.round(disP * interpolator.getInterpolation(normalizedTime / 1000f));
                currentPadding = disP - deltaP;
                mHeadView.setPadding(0, currentPadding, 0, 0);
            }
            if (canRunning && currentPadding > 0) {
                AutoListView.this.postDelayed(this, 16);
            } else {
                stop();
            }
        }

        public void stop() {
            canRunning = false;
            AutoListView.this.removeCallbacks(this);
        }
    }

    /**
     * Measures a view that has no parent yet. Without layout params it is treated as full width
     * and wrap-content height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
        }

        // The width is measured against an unspecified parent of size 0.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A fixed positive height is measured exactly; anything else is unspecified, so the view
        // takes its natural height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    @ViewDebug.CapturedViewProperty
    public int getCount() {
        return super.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 展开全部高度，便于嵌套在可滚动容器中
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The shift by 2 keeps the size inside the 30 bits MeasureSpec leaves beside its two mode
        // bits; AT_MOST with that size lets the list measure every row.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
