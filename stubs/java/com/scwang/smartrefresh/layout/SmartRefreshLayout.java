// Replacement for SmartRefreshLayout 1.x's SmartRefreshLayout: a FrameLayout that runs the refresh
// and load-more listeners on a pull down / pull up and shows the header or footer meanwhile.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Starts a refresh or a load-more only when the finger lifts more than 48 dp from where it went
 * down, with no live drag or animation. The library instead lets the header and footer follow the
 * finger and springs them back.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private View header;
    private View footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    /**
     * The argument is ignored here. In the library, true starts a load-more on reaching the list's
     * end, without a pull.
     */
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        return this;
    }

    /**
     * This is ignored here, while the library bounces the content past its ends after a fling.
     */
    public RefreshLayout setEnableOverScrollBounce(boolean enabled) {
        return this;
    }

    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        return this;
    }

    public RefreshLayout setRefreshHeader(ClassicsHeader view) {
        header = replace(header, view, Gravity.TOP);
        // The header only ever shows the refreshing text. The library's header changes its text
        // for each pull state.
        view.setText(ClassicsHeader.REFRESH_HEADER_REFRESHING);
        return this;
    }

    public RefreshLayout setRefreshFooter(ClassicsFooter view) {
        footer = replace(footer, view, Gravity.BOTTOM);
        view.setText(ClassicsFooter.REFRESH_FOOTER_LOADING);
        return this;
    }

    private View replace(View old, View view, int gravity) {
        if (old != null) {
            removeView(old);
        }
        view.setVisibility(GONE);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        return autoRefresh(0);
    }

    public boolean autoRefresh(int delayed) {
        if (!enableRefresh || refreshing || loading) {
            return false;
        }
        if (delayed <= 0) {
            startRefresh();
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    startRefresh();
                }
            }, delayed);
        }
        return true;
    }

    private void startRefresh() {
        refreshing = true;
        show(header, true);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        loading = true;
        show(footer, true);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    private void show(View view, boolean shown) {
        if (view != null) {
            view.setVisibility(shown ? VISIBLE : GONE);
            if (shown) {
                view.bringToFront();
            }
        }
    }

    /**
     * The header is hidden at once, whereas the library animates it closed.
     */
    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        show(header, false);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        show(footer, false);
        return this;
    }

    @Override
    public RefreshLayout closeHeaderOrFooter() {
        finishRefresh();
        return finishLoadMore();
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    /** Watches a vertical drag: down at the content's top refreshes, up at its bottom loads more. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && !refreshing && !loading) {
            float dy = ev.getY() - downY;
            float slop = 48 * getResources().getDisplayMetrics().density;
            View content = getContent();
            if (dy > slop && enableRefresh && (content == null || !content.canScrollVertically(-1))) {
                startRefresh();
            } else if (-dy > slop && enableLoadMore && loadMoreListener != null
                    && (content == null || !content.canScrollVertically(1))) {
                startLoadMore();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }
}
