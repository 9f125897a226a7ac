/*
 * Wraps any adapter given to setAdapter in WrapAdapter. WrapAdapter orders rows as an optional
 * refresh header, the added header views, the caller's items, then an optional loading footer.
 * Dragging down at the top grows the refresh header by half the finger's travel. On release, the
 * header either opens at the threshold and calls onRefresh, or slides shut. When scrolling settles
 * with the last row visible, the footer is shown and onLoadMore is called. The refreshing and
 * loadingMore flags block repeat callbacks until the matching complete method clears them.
 */
package com.cyleto.im.samimpro.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 带下拉刷新头、头部视图和"加载更多"尾的 RecyclerView。列表项的位置（scrollToPosition 等）按数据计，不含头部。
 */
public class PullToRefreshRecyclerView extends RecyclerView {

    /**
     * Reserved view types for wrapper rows. Header view i uses TYPE_HEADER - i, so header types
     * stay distinct from TYPE_FOOTER while fewer than 1000 headers are added.
     */
    private static final int TYPE_REFRESH_HEADER = -1000;
    private static final int TYPE_HEADER = -2000;
    private static final int TYPE_FOOTER = -3000;

    /** 下拉刷新头 */
    public RefreshHeader refreshHeader;
    private final List<View> headerViews = new ArrayList<>();
    private TextView footerView;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    /**
     * True from a release past the threshold until setRefreshComplete. While it is set, pulls are
     * ignored and load-more is not triggered.
     */
    private boolean refreshing;
    /**
     * Set just before onLoadMore is called; cleared only by setLoadMoreComplete.
     */
    private boolean loadingMore;
    private PullToRefreshListener listener;
    private WrapAdapter wrapAdapter;
    /**
     * Raw Y of the previous touch event; -1 means no gesture is being tracked.
     */
    private float lastY = -1;

    public PullToRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeader = new RefreshHeader(context);
        footerView = new TextView(context);
        footerView.setText("加载中...");
        footerView.setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        footerView.setPadding(pad, pad, pad, pad);
        footerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The footer row exists whenever load-more is enabled; GONE makes it take no space until a
        // load starts.
        footerView.setVisibility(GONE);
    }

    public void setPullToRefreshListener(PullToRefreshListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        // Notifies only on a real change, because toggling shifts every position by one row.
        if (pullRefreshEnabled != enabled) {
            pullRefreshEnabled = enabled;
            notifyWrapper();
        }
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        if (loadingMoreEnabled != enabled) {
            loadingMoreEnabled = enabled;
            notifyWrapper();
        }
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        notifyWrapper();
    }

    public void removeAllHeaderViews() {
        headerViews.clear();
        notifyWrapper();
    }

    public void removeAllFooterViews() {
        // Drops the footer row without a change check; setLoadingMoreEnabled(true) brings it back.
        loadingMoreEnabled = false;
        notifyWrapper();
    }

    /** 刷新结束：收起刷新头 */
    public void setRefreshComplete() {
        refreshing = false;
        if (refreshHeader != null) {
            // Animates from the current height, normally the threshold, down to zero.
            refreshHeader.smoothTo(0);
        }
    }

    /** 加载更多结束 */
    public void setLoadMoreComplete() {
        loadingMore = false;
        footerView.setVisibility(GONE);
    }

    /** 页面关闭时放开刷新头 */
    public void setheadNull() {
        // Cancelling stops update callbacks from resizing the header. Once the field is null,
        // refreshHeaderShown is false, so pulls are ignored and headerCount drops by one.
        if (refreshHeader != null && refreshHeader.animator != null) {
            refreshHeader.animator.cancel();
        }
        refreshHeader = null;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Each call builds a new wrapper that registers its own observer on the given adapter.
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    public void scrollToPosition(int position) {
        // Shifts past the header rows. For example, with the refresh header and two header views,
        // item 0 scrolls to row 3.
        super.scrollToPosition(position + headerCount());
    }

    @Override
    public void smoothScrollToPosition(int position) {
        super.smoothScrollToPosition(position + headerCount());
    }

    private int headerCount() {
        return (refreshHeaderShown() ? 1 : 0) + headerViews.size();
    }

    private boolean refreshHeaderShown() {
        return pullRefreshEnabled && refreshHeader != null;
    }

    private void notifyWrapper() {
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Pull tracking runs only when a refresh header exists and no refresh is active; otherwise
        // touches go straight to RecyclerView.
        if (refreshHeaderShown() && !refreshing) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = e.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // If a child took the DOWN, the first MOVE seen here starts the measurement
                    // with dy = 0.
                    if (lastY == -1) {
                        lastY = e.getRawY();
                    }
                    float dy = e.getRawY() - lastY;
                    lastY = e.getRawY();
                    // Half the finger travel is applied, so dragging 100px down grows the header
                    // by 50px. Upward moves shrink it while it is still partly open.
                    if (atTop() && (dy > 0 || refreshHeader.getVisibleHeight() > 0)) {
                        refreshHeader.setVisibleHeight(refreshHeader.getVisibleHeight() + (int) (dy / 2));
                        if (refreshHeader.getVisibleHeight() > 0) {
                            // Returning false while the header is open keeps RecyclerView from
                            // also scrolling the list with the same motion.
                            return false;
                        }
                    }
                    break;
                // UP, CANCEL and any other action end the gesture.
                default:
                    lastY = -1;
                    // At or past 50dp the header settles at the threshold and stays open while
                    // onRefresh runs.
                    if (refreshHeader.getVisibleHeight() >= refreshHeader.threshold) {
                        refreshing = true;
                        refreshHeader.smoothTo(refreshHeader.threshold);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        refreshHeader.smoothTo(0);
                    }
                    break;
            }
        }
        return super.onTouchEvent(e);
    }

    /**
     * Position 0 is the first row, normally the refresh header, and -1 means the list is empty.
     * Layout managers other than LinearLayoutManager never count as at the top, which disables
     * pulling.
     */
    private boolean atTop() {
        LayoutManager lm = getLayoutManager();
        return lm instanceof LinearLayoutManager && ((LinearLayoutManager) lm).findFirstVisibleItemPosition() <= 0;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Load-more is checked only when scrolling comes to rest, and never while a load or
        // refresh is running.
        if (state != SCROLL_STATE_IDLE || !loadingMoreEnabled || loadingMore || refreshing || listener == null || wrapAdapter == null) {
            return;
        }
        LayoutManager lm = getLayoutManager();
        // The last row must be visible, and there must be more than the header rows plus the
        // footer. For example, refresh header, no header views and 10 items give a count of 12, so
        // the last visible position must be at least 11, and 12 > 2 holds; with 0 items the count
        // is 2, which fails.
        if (lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= wrapAdapter.getItemCount() - 1
                && wrapAdapter.getItemCount() > headerCount() + 1) {
            loadingMore = true;
            footerView.setVisibility(VISIBLE);
            listener.onLoadMore();
        }
    }

    /** 下拉刷新头：高度随下拉变化，松手后由 animator 收回或停在刷新位置 */
    public static class RefreshHeader extends LinearLayout {

        /**
         * Cancelled before smoothTo starts a new one, so two animations never fight over the
         * height.
         */
        public ValueAnimator animator;
        /**
         * 50dp in pixels: the height at which a release starts a refresh.
         */
        final int threshold;
        private final TextView text;

        public RefreshHeader(Context context) {
            super(context);
            threshold = (int) (50 * context.getResources().getDisplayMetrics().density);
            setGravity(Gravity.CENTER);
            text = new TextView(context);
            text.setText("下拉刷新");
            addView(text);
            // The height in the layout params is the visible height, so the header starts
            // collapsed.
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }

        int getVisibleHeight() {
            // Reads 0 before layout params are attached.
            return getLayoutParams() == null ? 0 : getLayoutParams().height;
        }

        void setVisibleHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            // Negative heights from upward drags are clamped to 0.
            lp.height = Math.max(0, height);
            setLayoutParams(lp);
            text.setText(lp.height >= threshold ? "松开刷新" : "下拉刷新");
        }

        void smoothTo(int height) {
            if (animator != null) {
                animator.cancel();
            }
            animator = ValueAnimator.ofInt(getVisibleHeight(), height);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setVisibleHeight((Integer) animation.getAnimatedValue());
                }
            });
            animator.start();
        }
    }

    /**
     * Maps wrapper positions to rows, forwards item rows to the inner adapter, and supplies fixed
     * holders for header and footer rows.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            // Inner change ranges are shifted by headerCount at notification time so they hit the
            // right rows; moves fall back to a full refresh.
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + headerCount(), itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + headerCount(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + headerCount(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // For example, with the refresh header and 2 header views, position 0 is the refresh
            // header, 1 and 2 give -2000 and -2001, inner items start at 3, and the last row is
            // the footer.
            if (refreshHeaderShown()) {
                if (position == 0) {
                    return TYPE_REFRESH_HEADER;
                }
                position--;
            }
            if (position < headerViews.size()) {
                return TYPE_HEADER - position;
            }
            position -= headerViews.size();
            if (position < adapter.getItemCount()) {
                return adapter.getItemViewType(position);
            }
            return TYPE_FOOTER;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new SimpleHolder(refreshHeader);
            }
            // Turns TYPE_HEADER - i back into header index i.
            if (viewType <= TYPE_HEADER && viewType > TYPE_HEADER - headerViews.size()) {
                return new SimpleHolder(headerViews.get(TYPE_HEADER - viewType));
            }
            if (viewType == TYPE_FOOTER) {
                return new SimpleHolder(footerView);
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Header and footer rows have nothing to bind; only inner positions are forwarded,
            // shifted back by headerCount.
            int p = position - headerCount();
            if (p >= 0 && p < adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, p);
            }
        }

        @Override
        public int getItemCount() {
            // The footer counts whenever load-more is enabled, even while the footer view is
            // hidden.
            return headerCount() + adapter.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }
    }

    /**
     * Wraps a fixed view as a RecyclerView holder for the refresh header, header and footer rows.
     */
    private static class SimpleHolder extends ViewHolder {
        SimpleHolder(View itemView) {
            super(itemView);
        }
    }
}
