/*
 * A ListView that draws a copy of the current section's header row at its top while scrolling,
 * using an adapter that implements PinnedSectionListAdapter. updatePinnedView runs after every
 * scroll, layout and size change. It searches upward from the first visible row for the section
 * header, gets that header's view through createPinnedView, and works out how far the next visible
 * header pushes it up. dispatchDraw paints that view over the rows. dispatchTouchEvent turns a tap
 * on it into an item click and hands drags back to the list.
 */
package com.calmeria.appname.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组标题固定在顶部的ListView:向上滚动时,当前分组的标题行停在列表顶部,
 * 直到下一个分组的标题行把它推上去。哪些行是分组标题由适配器的isItemViewTypePinned决定。
 */
public class PinnedSectionListView extends ListView {

    /**
     * 适配器实现此接口,告诉列表哪种类型的行要固定在顶部
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        /**
         * Receives a value returned by the adapter's getItemViewType.
         */
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * 调用者自己设置的滚动监听,由内部的监听转发
     */
    private OnScrollListener mDelegateOnScrollListener;

    /**
     * 当前固定在顶部的标题视图,它不是列表的子视图,由dispatchDraw画出
     */
    private View mPinnedView;
    /**
     * 固定标题对应的适配器位置,-1表示没有固定标题
     */
    private int mPinnedPosition = -1;
    /**
     * The view type of mPinnedView; it decides whether that view can go back to the adapter as a
     * convertView. -1 means there is none.
     */
    private int mPinnedViewType = -1;
    /**
     * 被下一个标题推上去的距离(<=0)
     */
    private int mPinnedOffset;
    /**
     * 上一个固定标题的视图,类型相同时复用
     */
    private View mRecycledView;
    /**
     * The view type of mRecycledView, -1 when there is none.
     */
    private int mRecycledViewType = -1;

    /**
     * Where the pinned view is drawn, in list coordinates; dispatchTouchEvent also hit-tests
     * against it.
     */
    private final Rect mPinnedRect = new Rect();
    /**
     * How far, in pixels, a press on the pinned view must move before it becomes a list scroll.
     */
    private int mTouchSlop;
    /**
     * 按在固定标题上的按下事件,未移动超过阈值前由固定标题处理
     */
    private MotionEvent mPinnedDownEvent;

    /**
     * Kept so the observer can be unregistered when the adapter changes. getPinnedAdapter reads it
     * instead of getAdapter, which returns a header wrapper when header views exist.
     */
    private ListAdapter mObservedAdapter;
    /**
     * Any data change drops the pinned view; the next scroll or layout pass builds it again.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetPinnedView();
        }

        @Override
        public void onInvalidated() {
            resetPinnedView();
        }
    };

    private final OnScrollListener mOnScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mDelegateOnScrollListener != null) {
                mDelegateOnScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mDelegateOnScrollListener != null) {
                mDelegateOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            // Recomputed on every scroll callback, after the caller's listener.
            updatePinnedView();
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
        init(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Calls super directly so the internal listener is the one registered with the list.
        super.setOnScrollListener(mOnScrollListener);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Only the internal listener reaches super; a caller's listener is stored and called from
        // it, so pinning keeps working whatever listener is set.
        if (listener == mOnScrollListener) {
            super.setOnScrollListener(listener);
        } else {
            mDelegateOnScrollListener = listener;
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first so its later changes no longer reset this list.
        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mObservedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataSetObserver);
        }
        resetPinnedView();
        // The recycled view is dropped because the new adapter's view types need not match the old
        // one's.
        mRecycledView = null;
        mRecycledViewType = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Runs after the rows have their final positions, so getChildAt and getTop reflect this
        // layout.
        updatePinnedView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Forces createPinnedView to measure the header again against the new width.
        resetPinnedView();
        updatePinnedView();
    }

    /**
     * 数据改变后,固定标题要重新取
     */
    private void resetPinnedView() {
        if (mPinnedView != null) {
            // Keeps the old view so createPinnedView can hand it back to the adapter when the type
            // matches.
            mRecycledView = mPinnedView;
            mRecycledViewType = mPinnedViewType;
        }
        mPinnedView = null;
        mPinnedPosition = -1;
        mPinnedViewType = -1;
        mPinnedOffset = 0;
        invalidate();
    }

    private PinnedSectionListAdapter getPinnedAdapter() {
        ListAdapter adapter = mObservedAdapter;
        if (adapter instanceof PinnedSectionListAdapter) {
            return (PinnedSectionListAdapter) adapter;
        }
        return null;
    }

    private boolean isPinned(PinnedSectionListAdapter adapter, int adapterPosition) {
        if (adapterPosition < 0 || adapterPosition >= adapter.getCount()) {
            return false;
        }
        return adapter.isItemViewTypePinned(adapter.getItemViewType(adapterPosition));
    }

    /**
     * 根据第一个可见行算出要固定的标题和它被推上去的距离
     */
    private void updatePinnedView() {
        PinnedSectionListAdapter adapter = getPinnedAdapter();
        if (adapter == null || getChildCount() == 0 || adapter.getCount() == 0) {
            clearPinned();
            return;
        }
        int headerCount = getHeaderViewsCount();
        int firstVisible = getFirstVisiblePosition();
        // Header views take the first list positions; with 2 headers and first visible position 5,
        // the adapter position is 3.
        int firstAdapterPosition = firstVisible - headerCount;
        if (firstAdapterPosition < 0) {
            // 列表头部视图还在顶部
            clearPinned();
            return;
        }
        if (firstAdapterPosition >= adapter.getCount()) {
            clearPinned();
            return;
        }
        // 第一个可见行本身是标题且完整地在顶部时,不需要固定
        View firstChild = getChildAt(0);
        // While a header's own row is still fully below the top padding, that row is shown and
        // nothing is pinned.
        if (isPinned(adapter, firstAdapterPosition) && firstChild.getTop() >= getPaddingTop()) {
            clearPinned();
            return;
        }
        // 向上找第一个可见行所属的分组标题
        int section = -1;
        // Backward scan, whose cost grows with the distance to the previous header.
        for (int i = firstAdapterPosition; i >= 0; i--) {
            if (isPinned(adapter, i)) {
                section = i;
                break;
            }
        }
        if (section == -1) {
            clearPinned();
            return;
        }
        // A new view is built only when the section changes or after a reset.
        if (section != mPinnedPosition || mPinnedView == null) {
            createPinnedView(adapter, section);
        }
        // createPinnedView leaves nothing pinned when the adapter returns no view.
        if (mPinnedView == null) {
            return;
        }
        // 下一个可见的标题行顶到固定标题时,把固定标题往上推
        int pinnedHeight = mPinnedView.getMeasuredHeight();
        mPinnedOffset = 0;
        int childCount = getChildCount();
        // Starts at child 1, since child 0 is the first visible row handled above.
        for (int i = 1; i < childCount; i++) {
            int adapterPosition = firstAdapterPosition + i;
            if (adapterPosition >= adapter.getCount()) {
                break;
            }
            if (isPinned(adapter, adapterPosition)) {
                View next = getChildAt(i);
                int distance = next.getTop() - getPaddingTop();
                if (distance < pinnedHeight) {
                    // Example: a 40 px pinned view with the next header 25 px below the top
                    // padding gives offset -15, so the pinned view is drawn 15 px higher and
                    // clipped.
                    mPinnedOffset = distance - pinnedHeight;
                }
                break;
            }
        }
        int left = getPaddingLeft();
        int top = getPaddingTop() + mPinnedOffset;
        mPinnedRect.set(left, top, left + mPinnedView.getMeasuredWidth(), top + pinnedHeight);
        invalidate();
    }

    /**
     * Unlike resetPinnedView, this does nothing, and skips invalidate, when nothing is pinned.
     */
    private void clearPinned() {
        if (mPinnedView != null) {
            mRecycledView = mPinnedView;
            mRecycledViewType = mPinnedViewType;
            mPinnedView = null;
            mPinnedPosition = -1;
            mPinnedViewType = -1;
            mPinnedOffset = 0;
            invalidate();
        }
    }

    /**
     * 向适配器要标题行的视图,测量并摆放好
     */
    private void createPinnedView(PinnedSectionListAdapter adapter, int position) {
        int viewType = adapter.getItemViewType(position);
        View convertView = null;
        // The current pinned view is offered first, then the recycled one, and only when its type
        // matches, since the adapter expects a convertView of the same type.
        if (mPinnedView != null && mPinnedViewType == viewType) {
            convertView = mPinnedView;
        } else if (mRecycledView != null && mRecycledViewType == viewType) {
            convertView = mRecycledView;
        }
        View view = adapter.getView(position, convertView, this);
        if (view == null) {
            clearPinned();
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = generateDefaultLayoutParams();
            view.setLayoutParams(lp);
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The width is fixed to the content width and clamped at 0 before the first layout.
        int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY);
        int heightSpec;
        // A positive fixed height is used exactly; match_parent, wrap_content or 0 let the view
        // measure its own height.
        if (lp.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(widthSpec, heightSpec);
        // Laid out at the origin because dispatchDraw moves the canvas to mPinnedRect.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // The replaced view is kept for reuse when the adapter returned a different one.
        if (mPinnedView != null && mPinnedView != view) {
            mRecycledView = mPinnedView;
            mRecycledViewType = mPinnedViewType;
        }
        mPinnedView = view;
        mPinnedPosition = position;
        mPinnedViewType = viewType;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the rows so the pinned view covers them.
        super.dispatchDraw(canvas);
        if (mPinnedView != null) {
            int saveCount = canvas.save();
            // Clipping to the padding cuts a pushed-up view off at the top padding.
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            canvas.translate(mPinnedRect.left, mPinnedRect.top);
            mPinnedView.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * 按在固定标题上的点击由固定标题处理,当作点击了该标题行;移动超过阈值时交还给列表滚动
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && mPinnedView != null
                && mPinnedRect.contains((int) ev.getX(), (int) ev.getY())) {
            clearPinnedDown();
            // A copy is kept because the dispatched event may be reused after this call.
            mPinnedDownEvent = MotionEvent.obtain(ev);
            mPinnedView.setPressed(true);
            invalidate();
            return true;
        }
        if (mPinnedDownEvent != null) {
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(ev.getY() - mPinnedDownEvent.getY()) > mTouchSlop
                            || Math.abs(ev.getX() - mPinnedDownEvent.getX()) > mTouchSlop) {
                        // 变成了滑动,把按下事件补给列表
                        MotionEvent down = mPinnedDownEvent;
                        mPinnedDownEvent = null;
                        if (mPinnedView != null) {
                            mPinnedView.setPressed(false);
                        }
                        // The stored down event is replayed to the list before the current move,
                        // so the list starts its scroll from the original touch point.
                        super.dispatchTouchEvent(down);
                        down.recycle();
                        return super.dispatchTouchEvent(ev);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    boolean inside = mPinnedView != null
                            && mPinnedRect.contains((int) ev.getX(), (int) ev.getY());
                    int position = mPinnedPosition;
                    View pinnedView = mPinnedView;
                    clearPinnedDown();
                    // A release outside the pinned area ends the press without a click.
                    if (inside && position >= 0) {
                        playSoundEffect(SoundEffectConstants.CLICK);
                        // Reports the list position (adapter position plus header count), the same
                        // position a tap on the row itself would give.
                        int listPosition = position + getHeaderViewsCount();
                        ListAdapter adapter = getAdapter();
                        // getAdapter is indexed by list position, which includes header views.
                        long id = adapter != null ? adapter.getItemId(listPosition) : position;
                        performItemClick(pinnedView, listPosition, id);
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    clearPinnedDown();
                    return true;
                default:
                    // Other actions during a pinned press, such as extra pointers, are consumed.
                    return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void clearPinnedDown() {
        // Releases the stored copy and removes the pressed state from the pinned view.
        if (mPinnedDownEvent != null) {
            mPinnedDownEvent.recycle();
            mPinnedDownEvent = null;
        }
        if (mPinnedView != null) {
            mPinnedView.setPressed(false);
            invalidate();
        }
    }
}
