/*
 * Presets a SmartRefreshLayout: pull-to-refresh is on, load-more never triggers automatically or
 * when content is shorter than the screen, there is no overscroll bounce, and a classic header and
 * footer show Chinese status text. finishRefreshAndLoad ends whichever of the two states is
 * active.
 */
package evsaria.com.sensor.view;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public class IRefreshLayout extends SmartRefreshLayout {
    public IRefreshLayout(Context context) {
        this(context, null);
    }

    public IRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initRefreshLayout();
    }

    private void initRefreshLayout() {
        setEnableRefresh(true);
        setEnableAutoLoadMore(false);
        setEnableLoadMoreWhenContentNotFull(false);
        setEnableOverScrollBounce(false);

        /*设置中文*/
        ClassicsHeader.REFRESH_HEADER_REFRESHING = "正在刷新";
        // These are static fields of the library classes, so the text changes for every
        // ClassicsHeader and ClassicsFooter in the process, not just this layout.
        ClassicsHeader.REFRESH_HEADER_LOADING = "正在加载";
        ClassicsFooter.REFRESH_FOOTER_LOADING = "正在加载";
        ClassicsFooter.REFRESH_FOOTER_REFRESHING = "正在刷新";

        setRefreshHeader(new ClassicsHeader(getContext()));
        setRefreshFooter(new ClassicsFooter(getContext()));
    }

    /**
     * 关闭刷新和加载更多的状态
     */
    public void finishRefreshAndLoad() {
        // Each state is checked first, so calling this when nothing is active does nothing, and it
        // can end a refresh and a load in one call.
        if (isRefreshing()) {
            finishRefresh();
        }
        if (isLoading()) {
            finishLoadMore();
        }
    }
}
