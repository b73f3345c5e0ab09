/*
 * Feeds a RecyclerView from one list held by reference, plus at most one footer row at position
 * mData.size(). getItemCount works out that footer again on every call from the listener, whether
 * there is data, the status and the gone flag. Each status change therefore first records the old
 * footer count, then lets notifyLoadMoreViewChanged send RecyclerView one insert, remove or change
 * for exactly that row. Subclasses bind data rows in convert and override createBaseViewHolder
 * when K is their own holder type.
 */
package com.chad.library.adapter.base;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 通用 RecyclerView 适配器（带上拉加载更多）
 * <p>
 * Written here for the BaseRecyclerViewAdapterHelper 2.x members the app calls; it is not that
 * library (only its AndroidX versions are served).
 * <p>
 * 设置了加载更多监听且有数据时，列表末尾多一行加载更多视图；该行被绑定且状态为默认(1)时，
 * 状态变为正在加载(2)并回调 {@link RequestLoadMoreListener#onLoadMoreRequested()}。调用方在数据到达后调用
 * {@link #loadMoreComplete()}（完成，下次到达末尾再次请求）、{@link #loadMoreFail()}（失败，点击失败视图重试）
 * 或 {@link #loadMoreEnd(boolean)}（加载完毕）。
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * 加载更多视图的 viewType
     */
    public static final int LOADING_VIEW = 0x00000222;

    /**
     * 数据（持有调用方传入的列表本身，不复制）
     */
    protected List<T> mData;

    /**
     * 列表项布局
     */
    protected int mLayoutResId;

    /**
     * 加载更多视图管理器
     */
    private final LoadMoreView mLoadMoreView = new SimpleLoadMoreView();

    /**
     * 列表项点击监听
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * 加载更多监听
     */
    private RequestLoadMoreListener mRequestLoadMoreListener;

    /**
     * 加载完毕时是否隐藏加载更多视图
     */
    private boolean mLoadMoreEndGone;

    /**
     * 上次追加的数据为空（服务端没有更多），之后的 loadMoreComplete() 显示加载完毕而不是再次请求
     */
    private boolean mNoMoreData;

    /**
     * A null list becomes a new empty one; any other list is kept, so later addData calls append
     * into the caller's list as well.
     */
    public BaseQuickAdapter(@LayoutRes int layoutResId, List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        this.mLayoutResId = layoutResId;
    }

    /**
     * 绑定列表项
     *
     * @param helper K
     * @param item 数据
     */
    protected abstract void convert(K helper, T item);

    /**
     * 替换数据（null 为空列表），并重置加载更多状态
     *
     * @param data 新数据
     */
    public void setNewData(List<T> data) {
        // Resets the status to 1 and clears both flags, so a new first page can request more even
        // after loadMoreEnd or an empty page.
        this.mData = data == null ? new ArrayList<T>() : data;
        mLoadMoreView.setLoadMoreStatus(1);
        mLoadMoreEndGone = false;
        mNoMoreData = false;
        notifyDataSetChanged();
    }

    /**
     * 追加数据；追加空数据表示没有更多
     *
     * @param newData 追加的数据
     */
    public void addData(Collection<? extends T> newData) {
        // An empty or null page adds no rows; it only records that there is no more, which the
        // next loadMoreComplete turns into status 4.
        if (newData == null || newData.isEmpty()) {
            mNoMoreData = true;
            return;
        }
        int oldSize = mData.size();
        // oldCount includes the footer, so the inserted count also covers a footer that appears
        // with the first data. Adding 3 items to an empty list with a listener set goes from 0 to
        // 4 rows, 4 inserted at 0; adding 3 to 5 rows plus footer goes from 6 to 9, 3 inserted at
        // 5.
        int oldCount = getItemCount();
        mData.addAll(newData);
        notifyItemRangeInserted(oldSize, getItemCount() - oldCount);
    }

    /**
     * 加载完毕：不再请求下一页，直到 loadMoreComplete() 或 setNewData(List)
     *
     * @param gone true 隐藏加载更多视图 false 显示“加载完毕”视图
     */
    public void loadMoreEnd(boolean gone) {
        // Counted before the status changes, so notifyLoadMoreViewChanged can tell a footer that
        // disappears (gone true) from one that only redraws.
        int oldFooter = getLoadMoreViewCount();
        mLoadMoreEndGone = gone;
        mLoadMoreView.setLoadMoreStatus(4);
        notifyLoadMoreViewChanged(oldFooter);
    }

    /**
     * 本次加载完成：恢复默认状态，下次到达末尾再次请求
     */
    public void loadMoreComplete() {
        int oldFooter = getLoadMoreViewCount();
        // When the status becomes 4 here, whether the footer hides depends on the gone flag left
        // by the last loadMoreEnd, which is false after setNewData.
        mLoadMoreView.setLoadMoreStatus(mNoMoreData ? 4 : 1);
        notifyLoadMoreViewChanged(oldFooter);
    }

    /**
     * 本次加载失败：显示失败视图，点击后重试
     */
    public void loadMoreFail() {
        int oldFooter = getLoadMoreViewCount();
        // Status 3 never hides the footer, so it is either inserted or redrawn.
        mLoadMoreView.setLoadMoreStatus(3);
        notifyLoadMoreViewChanged(oldFooter);
    }

    /**
     * 设置列表项点击监听
     *
     * @param listener OnItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * 设置加载更多监听，同时启用加载更多视图
     *
     * @param listener RequestLoadMoreListener
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        // The first listener adds the footer row when there is data; a null listener removes it.
        int oldFooter = getLoadMoreViewCount();
        this.mRequestLoadMoreListener = listener;
        notifyLoadMoreViewChanged(oldFooter);
    }

    /**
     * 获取某位置的数据
     *
     * @param position 位置
     * @return 数据，越界时为 null
     */
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /**
     * 加载更多视图行数
     *
     * @return 0 或 1
     */
    public int getLoadMoreViewCount() {
        if (mRequestLoadMoreListener == null || mData.isEmpty()) {
            return 0;
        }
        // Only status 4 with gone set hides the footer; status 3 with data still gives 1.
        return (mLoadMoreView.getLoadMoreStatus() == 4 && mLoadMoreEndGone) ? 0 : 1;
    }

    /**
     * 按加载更多视图行数的变化通知刷新
     *
     * @param oldFooter 变化前的行数
     */
    private void notifyLoadMoreViewChanged(int oldFooter) {
        int newFooter = getLoadMoreViewCount();
        int position = mData.size();
        // The footer always sits right after the data; if it is absent both before and after,
        // nothing is notified.
        if (oldFooter == 1 && newFooter == 0) {
            notifyItemRemoved(position);
        } else if (oldFooter == 0 && newFooter == 1) {
            notifyItemInserted(position);
        } else if (newFooter == 1) {
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Every data row is type 0; any later position is the footer.
        return position < mData.size() ? 0 : LOADING_VIEW;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == LOADING_VIEW ? mLoadMoreView.getLayoutId() : mLayoutResId;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        final K holder = createBaseViewHolder(view);
        if (viewType == LOADING_VIEW) {
            // 点击失败视图：回到默认状态，重新绑定时再次请求
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLoadMoreView.getLoadMoreStatus() == 3) {
                        mLoadMoreView.setLoadMoreStatus(1);
                        notifyItemChanged(mData.size());
                    }
                }
            });
        } else {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because rows shift after inserts;
                    // NO_POSITION and the footer's position are filtered out, so the listener only
                    // sees data rows.
                    int position = holder.getAdapterPosition();
                    if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION && position < mData.size()) {
                        mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        // The holder's view type, not the position, decides, so the footer never reaches convert.
        if (holder.getItemViewType() != LOADING_VIEW) {
            convert(holder, mData.get(position));
            return;
        }
        if (mRequestLoadMoreListener != null && mLoadMoreView.getLoadMoreStatus() == 1) {
            // Moving to 2 during the bind means another bind of the footer before the caller
            // answers does not request again.
            mLoadMoreView.setLoadMoreStatus(2);
            // 绑定发生在布局过程中，回调推迟到布局之后，调用方可以直接修改数据并通知刷新
            // （经主线程 Handler 投递：视图未挂到窗口时 View.post 会一直等到它挂上）
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Checked again when the task runs: any status change or a null listener in
                    // between drops the request.
                    if (mRequestLoadMoreListener != null && mLoadMoreView.getLoadMoreStatus() == 2) {
                        mRequestLoadMoreListener.onLoadMoreRequested();
                    }
                }
            });
        }
        mLoadMoreView.convert(holder);
    }

    /**
     * 创建 ViewHolder；K 不是 BaseViewHolder 本身时由子类重写
     *
     * @param view 列表项视图
     * @return K
     */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // Always a plain BaseViewHolder whatever K is, so a subclass with its own holder type must
        // override this.
        return (K) new BaseViewHolder(view);
    }

    /**
     * 列表项点击监听
     */
    public interface OnItemClickListener {
        /**
         * position is an adapter position below the data size.
         */
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    /**
     * 加载更多监听
     */
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
