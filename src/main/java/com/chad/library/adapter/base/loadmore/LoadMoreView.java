/*
 * Base for the footer shown while a list loads more items. It keeps a status code from 1 to 4, as
 * listed on setLoadMoreStatus, and convert turns it into the visibility of three views that
 * subclasses supply: loading, failed and ended. Subclasses give the layout and view ids. An end
 * view id of 0 means there is no end view, which skips its visibility update and makes
 * isLoadEndGone report true.
 */
package com.chad.library.adapter.base.loadmore;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 加载更多视图管理器
 */
public abstract class LoadMoreView {

    /**
     * 加载更多状态
     */
    private int mLoadMoreStatus = 1;

    /**
     * 加载完毕时是否隐藏加载完毕视图
     */
    private boolean mLoadMoreEndGone = false;

    /**
     * 加载更多布局
     *
     * @return 布局id
     */
    @LayoutRes
    public abstract int getLayoutId();

    /**
     * 正在加载更多视图
     *
     * @return 视图id
     */
    @IdRes
    protected abstract int getLoadingViewId();

    /**
     * 加载错误视图
     *
     * @return 视图id
     */
    @IdRes
    protected abstract int getLoadFailViewId();

    /**
     * 加载完毕视图
     *
     * @return 视图id
     */
    @IdRes
    protected abstract int getLoadEndViewId();

    /**
     * 设置状态
     *
     * @param loadMoreStatus 1-全部隐藏 2-正在加载 3-加载失败 4-加载完毕
     */
    public void setLoadMoreStatus(int loadMoreStatus) {
        mLoadMoreStatus = loadMoreStatus;
    }

    /**
     * 获取加载状态
     *
     * @return int
     */
    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    /**
     * 加载更多视图的成员控件处理
     *
     * @param holder BaseViewHolder
     */
    public void convert(BaseViewHolder holder) {
        // At most one view is shown for any status, and a value outside 1 to 4 changes nothing, so
        // the views keep their last state; for example, status 3 shows only the failure view.
        switch (mLoadMoreStatus) {
            case 3:
                visibleLoading(holder, false);
                visibleLoadFail(holder, true);
                visibleLoadEnd(holder, false);
                break;
            case 4:
                visibleLoading(holder, false);
                visibleLoadFail(holder, false);
                visibleLoadEnd(holder, true);
                break;
            case 2:
                visibleLoading(holder, true);
                visibleLoadFail(holder, false);
                visibleLoadEnd(holder, false);
                break;
            case 1:
                visibleLoading(holder, false);
                visibleLoadFail(holder, false);
                visibleLoadEnd(holder, false);
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏和显示正在加载视图
     *
     * @param holder BaseViewHolder
     * @param visible boolean
     */
    private void visibleLoading(BaseViewHolder holder, boolean visible) {
        // Each helper passes its flag unchanged to holder.setGone with the view id from the
        // subclass.
        holder.setGone(getLoadingViewId(), visible);
    }

    /**
     * 隐藏和显示加载失败视图
     *
     * @param holder BaseViewHolder
     * @param visible boolean
     */
    private void visibleLoadFail(BaseViewHolder holder, boolean visible) {
        holder.setGone(getLoadFailViewId(), visible);
    }

    /**
     * 隐藏和显示加载完毕视图
     *
     * @param holder BaseViewHolder
     * @param visible boolean
     */
    private void visibleLoadEnd(BaseViewHolder holder, boolean visible) {
        int endViewId = getLoadEndViewId();
        // Skipping id 0 lets a subclass have no end view, with no lookup for a missing id.
        if (endViewId != 0) {
            holder.setGone(endViewId, visible);
        }
    }

    /**
     * 加载更多是显示还是隐藏
     *
     * @return boolean
     */
    public final boolean isLoadEndGone() {
        // True when no end view exists or when mLoadMoreEndGone is set; that flag starts false.
        return (getLoadEndViewId() == 0) || mLoadMoreEndGone;
    }
}
