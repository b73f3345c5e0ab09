package com.chad.library.adapter.base.loadmore;

import com.chad.library.R;

/**
 * 加载更多视图管理器
 * <p>
 * 快速创建
 */
public final class SimpleLoadMoreView extends LoadMoreView {

    /**
     * Default layout whose three child ids below must all exist in it, or binding would find no
     * view.
     */
    @Override
    public int getLayoutId() {
        // The adapter inflates this layout for the footer row, which gets one click listener for
        // the whole row.
        return R.layout.quick_view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        // Shown while a request runs (status 2).
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        // Shown after loadMoreFail() (status 3). A tap anywhere on the footer retries, not only on
        // this view.
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        // Non-zero, so isLoadEndGone() depends on the flag rather than reporting no end view.
        return R.id.load_more_load_end_view;
    }
}
