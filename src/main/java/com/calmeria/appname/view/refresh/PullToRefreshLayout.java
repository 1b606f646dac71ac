/*
 * Holds one scrolling content child and adds an inflated header above it and a footer below it.
 * All three are moved by one offset, pullY, when the user drags past the content's top or bottom.
 * dispatchTouchEvent asks the Pullable child whether a drag may start, scales finger movement by
 * friction() and switches labels through updatePullState and changeState; onLayout places the
 * views from pullY. On release the layout enters REFRESHING or LOADING and calls the
 * OnRefreshListener. The caller must then call refreshFinish or loadmoreFinish, which shows the
 * result for RESULT_SHOW_TIME before animating back.
 */
package com.calmeria.appname.view.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.view.ILoadingLayout;

/**
 * 下拉刷新、上拉加载的布局。布局里放一个实现了Pullable的内容控件(如PullableScrollView),
 * 刷新头部和加载更多的底部由本布局自己加上:内容在顶部时下拉出现头部,松开后刷新;
 * 内容在底部时上拉出现底部,松开后加载。刷新/加载结束时调用refreshFinish/loadmoreFinish。
 */
public class PullToRefreshLayout extends ViewGroup implements ILoadingLayout {
    /** 初始状态 */
    public static final int INIT = 0;
    /** 释放刷新 */
    public static final int RELEASE_TO_REFRESH = 1;
    /** 正在刷新 */
    public static final int REFRESHING = 2;
    /** 释放加载 */
    public static final int RELEASE_TO_LOAD = 3;
    /** 正在加载 */
    public static final int LOADING = 4;
    /** 操作完毕,正在显示结果 */
    public static final int DONE = 5;

    /** 刷新/加载成功 */
    public static final int SUCCEED = 0;
    /** 刷新/加载失败 */
    public static final int FAIL = 1;

    /** 显示结果的时间 */
    private static final long RESULT_SHOW_TIME = 1000;

    /**
     * A single state serves both header and footer, which is why a pull up is refused while
     * refreshing and a pull down while loading.
     */
    private int state = INIT;
    /** 结果显示完后要回到的位置:头部显示结果时为正,底部显示结果时为负 */
    private boolean showingRefreshResult;
    /**
     * Set by loadmoreFinish until its delayed runnable runs; while set, restingPullY keeps the
     * footer exposed and pulling down is refused.
     */
    private boolean showingLoadResult;

    /**
     * May be null; the layout still enters REFRESHING or LOADING and stays there until
     * refreshFinish or loadmoreFinish is called.
     */
    private OnRefreshListener mListener;

    /**
     * 内容的偏移:大于0时头部露出(下拉),小于0时底部露出(上拉)
     */
    private float pullY;
    /** 下拉超过这个距离松开就刷新,即头部的高度 */
    private float refreshDist = 200;
    /** 上拉超过这个距离松开就加载,即底部的高度 */
    private float loadmoreDist = 200;

    /**
     * Y of the previous event, used for the per-move delta; downY holds the y at ACTION_DOWN and
     * is used for the slop test.
     */
    private float lastY;
    private float downY;
    /** 手指移动超过这个距离才开始拖动,避免点击被当成下拉 */
    private int touchSlop;
    /** 本次手势是否在拖动本布局(而不是滚动内容) */
    private boolean dragging;
    /** 多指操作时忽略下一次移动,避免跳动 */
    private boolean skipNextMove;

    /**
     * At most one return animation exists at a time; stopAnimation removes its listeners before
     * cancelling so the end listener does not snap pullY to the old target.
     */
    private ValueAnimator backAnimator;
    /**
     * Runs the delayed result runnables on the main thread; onDetachedFromWindow drops any that
     * are still pending.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private View contentView;
    /**
     * Added as children in onFinishInflate, after the XML children.
     */
    private View refreshView;
    private View loadmoreView;

    // 头部
    private View pullView;
    private View refreshingView;
    private TextView refreshStateTextView;
    private TextView lastUpdatedTextView;
    // 底部
    private View pullUpView;
    private View loadingView;
    private TextView loadStateTextView;

    /**
     * rotateAnimation flips the arrow on crossing a release threshold; refreshingAnimation spins
     * the progress icon and is shared by header and footer.
     */
    private Animation rotateAnimation;
    private Animation refreshingAnimation;

    /**
     * Kept in fields so the ILoadingLayout setters can replace them and changeState uses the new
     * text.
     */
    private CharSequence pullLabel;
    private CharSequence releaseLabel;
    private CharSequence refreshingLabel;

    public PullToRefreshLayout(Context context) {
        super(context);
        initView(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.reverse_anim);
        refreshingAnimation = AnimationUtils.loadAnimation(context, R.anim.rotating);
        LinearInterpolator lir = new LinearInterpolator();
        rotateAnimation.setInterpolator(lir);
        // A linear interpolator gives the arrow flip and the spinning icon a constant speed.
        refreshingAnimation.setInterpolator(lir);
        pullLabel = context.getString(R.string.pull_to_refresh);
        releaseLabel = context.getString(R.string.release_to_refresh);
        refreshingLabel = context.getString(R.string.refreshing);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 布局里的内容控件:第一个实现了Pullable的子控件
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Pullable) {
                contentView = getChildAt(i);
                break;
            }
        }
        if (contentView == null && getChildCount() > 0) {
            contentView = getChildAt(0);
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        refreshView = inflater.inflate(R.layout.refresh_head, this, false);
        loadmoreView = inflater.inflate(R.layout.load_more, this, false);
        addView(refreshView);
        addView(loadmoreView);

        pullView = refreshView.findViewById(R.id.pull_icon);
        refreshingView = refreshView.findViewById(R.id.refreshing_icon);
        refreshStateTextView = (TextView) refreshView.findViewById(R.id.state_tv);
        lastUpdatedTextView = (TextView) refreshView.findViewById(R.id.last_updated_tv);

        pullUpView = loadmoreView.findViewById(R.id.pullup_icon);
        loadingView = loadmoreView.findViewById(R.id.loading_icon);
        loadStateTextView = (TextView) loadmoreView.findViewById(R.id.loadstate_tv);

        // Must come after the findViewById calls, because INIT touches every header and footer
        // view.
        changeState(INIT);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * 刷新结束,显示结果一会儿后收起头部
     *
     * @param refreshResult SUCCEED 或 FAIL
     */
    public void refreshFinish(int refreshResult) {
        // Stops the spinner and shows the result text at once. The posted runnable leaves INIT
        // unchanged if the state moved on meanwhile, and skips the animation while a finger is
        // dragging; that gesture's release calls animateBack instead.
        refreshingView.clearAnimation();
        refreshingView.setVisibility(View.GONE);
        refreshStateTextView.setText(refreshResult == SUCCEED ? R.string.refresh_succeed : R.string.refresh_fail);
        showingRefreshResult = true;
        changeState(DONE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showingRefreshResult = false;
                if (state == DONE) {
                    changeState(INIT);
                }
                if (!dragging) {
                    animateBack();
                }
            }
        }, RESULT_SHOW_TIME);
    }

    /**
     * 加载结束,显示结果一会儿后收起底部
     *
     * @param refreshResult SUCCEED 或 FAIL
     */
    public void loadmoreFinish(int refreshResult) {
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        loadStateTextView.setText(refreshResult == SUCCEED ? R.string.load_succeed : R.string.load_fail);
        showingLoadResult = true;
        changeState(DONE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showingLoadResult = false;
                if (state == DONE) {
                    changeState(INIT);
                }
                if (!dragging) {
                    animateBack();
                }
            }
        }, RESULT_SHOW_TIME);
    }

    /**
     * Sets the state and updates only the views that state affects.
     */
    private void changeState(int to) {
        state = to;
        switch (state) {
            // INIT resets header and footer together, since the two share the one state.
            case INIT:
                // 头部和底部都回到初始的样子
                refreshStateTextView.setText(pullLabel);
                pullView.clearAnimation();
                pullView.setVisibility(View.VISIBLE);
                refreshingView.clearAnimation();
                refreshingView.setVisibility(View.GONE);
                loadStateTextView.setText(R.string.pullup_to_load);
                pullUpView.clearAnimation();
                pullUpView.setVisibility(View.VISIBLE);
                loadingView.clearAnimation();
                loadingView.setVisibility(View.GONE);
                break;
            // Only the text changes and the arrow flips; INIT clears the flip if the drag goes
            // back under the threshold.
            case RELEASE_TO_REFRESH:
                refreshStateTextView.setText(releaseLabel);
                pullView.startAnimation(rotateAnimation);
                break;
            case REFRESHING:
                pullView.clearAnimation();
                pullView.setVisibility(View.INVISIBLE);
                refreshingView.setVisibility(View.VISIBLE);
                refreshingView.startAnimation(refreshingAnimation);
                refreshStateTextView.setText(refreshingLabel);
                break;
            case RELEASE_TO_LOAD:
                loadStateTextView.setText(R.string.release_to_load);
                pullUpView.startAnimation(rotateAnimation);
                break;
            case LOADING:
                pullUpView.clearAnimation();
                pullUpView.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                loadingView.startAnimation(refreshingAnimation);
                loadStateTextView.setText(R.string.loading);
                break;
            // Hides both arrows but keeps the text, so the result message stays readable.
            case DONE:
                pullView.clearAnimation();
                pullView.setVisibility(View.INVISIBLE);
                pullUpView.clearAnimation();
                pullUpView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * 松手后的停留位置:正在刷新或显示刷新结果时停在头部高度,正在加载或显示加载结果时停在底部高度,否则收起
     */
    private float restingPullY() {
        // With a 150px header, this returns 150 while refreshing or showing the result, so the
        // header stays fully exposed.
        if (state == REFRESHING || showingRefreshResult) {
            return refreshDist;
        }
        if (state == LOADING || showingLoadResult) {
            return -loadmoreDist;
        }
        return 0;
    }

    /**
     * 从当前位置滑回停留位置
     */
    private void animateBack() {
        stopAnimation();
        final float target = restingPullY();
        if (pullY == target) {
            return;
        }
        // 拉得越远回弹时间越长,最多300毫秒
        long duration = (long) Math.min(300, 100 + Math.abs(pullY - target) / 3);
        backAnimator = ValueAnimator.ofFloat(pullY, target);
        backAnimator.setDuration(duration);
        backAnimator.setInterpolator(new DecelerateInterpolator());
        backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Layout must be requested each frame because view positions come only from pullY
                // in onLayout.
                pullY = (Float) animation.getAnimatedValue();
                requestLayout();
            }
        });
        backAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Sets the exact target so float steps leave no leftover offset.
                pullY = target;
                requestLayout();
                // Once fully collapsed with no result showing, DONE returns to INIT so the next
                // pull shows the normal labels.
                if (pullY == 0 && state == DONE && !showingRefreshResult && !showingLoadResult) {
                    changeState(INIT);
                }
            }
        });
        backAnimator.start();
    }

    private void stopAnimation() {
        if (backAnimator != null) {
            backAnimator.removeAllListeners();
            backAnimator.cancel();
            backAnimator = null;
        }
    }

    private boolean canPullDown() {
        return contentView instanceof Pullable && ((Pullable) contentView).canPullDown();
    }

    private boolean canPullUp() {
        return contentView instanceof Pullable && ((Pullable) contentView).canPullUp();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                downY = lastY;
                skipNextMove = false;
                stopAnimation();
                // 手指按在露出的头部或底部上,直接接着拖动
                dragging = pullY != 0;
                if (dragging) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // getY reads pointer index 0, which can change when fingers are added or lifted;
                // the next move only resyncs lastY, so the jump is not applied as a drag.
                skipNextMove = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                float dy = y - lastY;
                lastY = y;
                if (skipNextMove) {
                    skipNextMove = false;
                    return dragging || super.dispatchTouchEvent(ev);
                }
                boolean wasDragging = dragging;
                // With a touchSlop of 16px, a finger that has moved 10px from downY is still
                // passed to the content as a tap or scroll.
                if (!dragging && Math.abs(y - downY) <= touchSlop) {
                    // 还没移动到足以判断为拖动的距离
                    break;
                }
                // A downward drag is taken when the header is already out, or when the layout is
                // at rest, the finger moves down and the content is at its top. pullY is clamped
                // to between 0 and 90% of the height.
                if (pullY > 0 || (pullY == 0 && dy > 0 && state != LOADING && !showingLoadResult && canPullDown())) {
                    pullY = Math.max(0, pullY + dy / friction());
                    pullY = Math.min(pullY, getMeasuredHeight() * 0.9f);
                    dragging = true;
                } else if (pullY < 0 || (pullY == 0 && dy < 0 && state != REFRESHING && !showingRefreshResult && canPullUp())) {
                    pullY = Math.min(0, pullY + dy / friction());
                    pullY = Math.max(pullY, -getMeasuredHeight() * 0.9f);
                    dragging = true;
                }
                if (dragging) {
                    updatePullState();
                    requestLayout();
                    if (!wasDragging) {
                        // 开始拖动本布局,取消内容控件上的按下/滚动
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    // When a drag is pushed back to zero, the content gets a fresh down so it can
                    // scroll from this point in the same gesture.
                    if (pullY == 0) {
                        // 推回了原位,把后面的手势还给内容控件
                        dragging = false;
                        MotionEvent down = MotionEvent.obtain(ev);
                        down.setAction(MotionEvent.ACTION_DOWN);
                        super.dispatchTouchEvent(down);
                        down.recycle();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only the release threshold states start work; releasing in any other state just
                // animates back.
                if (dragging) {
                    dragging = false;
                    if (state == RELEASE_TO_REFRESH) {
                        changeState(REFRESHING);
                        if (mListener != null) {
                            mListener.onRefresh(this);
                        }
                    } else if (state == RELEASE_TO_LOAD) {
                        changeState(LOADING);
                        if (mListener != null) {
                            mListener.onLoadMore(this);
                        }
                    }
                    // Goes to the header or footer height when refreshing or loading has started,
                    // otherwise to 0.
                    animateBack();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 拉得越远越难拉
     */
    private float friction() {
        int height = getMeasuredHeight();
        if (height <= 0) {
            return 2;
        }
        // With height 1000: pullY 0 gives 2, pullY 500 gives 2 + 2*tan(pi/4) = 4, and pullY 900
        // gives about 14.6, so a 30px finger move then adds about 2px. The 90% clamp keeps the
        // tangent finite.
        return (float) (2 + 2 * Math.tan(Math.PI / 2 / height * Math.abs(pullY)));
    }

    /**
     * 拖动时根据距离切换"下拉刷新/释放立即刷新"、"上拉加载/释放立即加载"
     */
    private void updatePullState() {
        // Thresholds switch only from INIT or a release state, so dragging during REFRESHING,
        // LOADING or DONE never changes the state.
        if (pullY > 0) {
            if (state == INIT && pullY >= refreshDist) {
                changeState(RELEASE_TO_REFRESH);
            } else if (state == RELEASE_TO_REFRESH && pullY < refreshDist) {
                changeState(INIT);
            }
        } else if (pullY < 0) {
            if (state == INIT && -pullY >= loadmoreDist) {
                changeState(RELEASE_TO_LOAD);
            } else if (state == RELEASE_TO_LOAD && -pullY < loadmoreDist) {
                changeState(INIT);
            }
        } else if (state == RELEASE_TO_REFRESH || state == RELEASE_TO_LOAD) {
            changeState(INIT);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The header and footer take the exact width and their natural height; the content gets
        // the parent's specs. Under an UNSPECIFIED height, the content's measured height is used.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int wrapHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == refreshView || child == loadmoreView) {
                child.measure(exactWidth, wrapHeight);
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED && contentView != null) {
            height = contentView.getMeasuredHeight();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (refreshView == null || contentView == null) {
            return;
        }
        int width = r - l;
        int offset = (int) pullY;
        // The pull distances follow the measured header and footer heights and stay at 200 until
        // those are known.
        refreshDist = refreshView.getMeasuredHeight() > 0 ? refreshView.getMeasuredHeight() : refreshDist;
        loadmoreDist = loadmoreView.getMeasuredHeight() > 0 ? loadmoreView.getMeasuredHeight() : loadmoreDist;
        // The header ends where the content begins; with pullY 120 and a 150px header, the header
        // spans -30 to 120 and the content starts at 120.
        refreshView.layout(0, offset - refreshView.getMeasuredHeight(), width, offset);
        int contentHeight = contentView.getMeasuredHeight();
        contentView.layout(0, offset, contentView.getMeasuredWidth(), offset + contentHeight);
        loadmoreView.layout(0, offset + contentHeight, width, offset + contentHeight + loadmoreView.getMeasuredHeight());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
        // Pending result runnables are dropped here, so a DONE state could otherwise never reset;
        // it is reset directly instead.
        handler.removeCallbacksAndMessages(null);
        if (state == DONE) {
            // 结果不再显示,直接回到初始状态并收起头部和底部
            showingRefreshResult = false;
            showingLoadResult = false;
            changeState(INIT);
            pullY = 0;
            requestLayout();
        }
    }

    // ILoadingLayout:头部的提示文字、字体和刷新图片

    @Override
    public void setTextTypeface(Typeface tf) {
        refreshStateTextView.setTypeface(tf);
        loadStateTextView.setTypeface(tf);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        this.pullLabel = pullLabel;
        // The new label shows at once only in the matching state; otherwise changeState uses it
        // later.
        if (state == INIT) {
            refreshStateTextView.setText(pullLabel);
        }
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
        if (state == REFRESHING) {
            refreshStateTextView.setText(refreshingLabel);
        }
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        this.releaseLabel = releaseLabel;
        if (state == RELEASE_TO_REFRESH) {
            refreshStateTextView.setText(releaseLabel);
        }
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        lastUpdatedTextView.setText(label);
        // A null or empty label hides the view so it takes no space.
        lastUpdatedTextView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        // Only the header's spinner takes the drawable, and only if it is an ImageView; the footer
        // icon is left as it is.
        if (refreshingView instanceof ImageView) {
            ((ImageView) refreshingView).setImageDrawable(drawable);
        }
    }

    /**
     * 刷新和加载的监听
     */
    public interface OnRefreshListener {
        /**
         * 下拉松开后开始刷新
         */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /**
         * 上拉松开后开始加载
         */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
