package com.chad.library.a.a;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.a.a.c.b;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 通用 RecyclerView 适配器（带上拉加载更多）
 * <p>
 * 设置了加载更多监听且有数据时，列表末尾多一行加载更多视图；该行被绑定且状态为默认(1)时，
 * 状态变为正在加载(2)并回调 {@link c#a()}。调用方在数据到达后调用 {@link #f()}（完成，
 * 下次到达末尾再次请求）、{@link #g()}（失败，点击失败视图重试）或 {@link #a(boolean)}（加载完毕）。
 */
public abstract class a_2<T, K extends b_2> extends RecyclerView.Adapter<K> {

    /**
     * 加载更多视图的 viewType
     */
    public static final int LOADING_VIEW = 0x00000222;

    /**
     * 数据（持有调用方传入的列表本身，不复制）
     */
    protected List<T> h;

    /**
     * 列表项布局
     */
    protected int i;

    /**
     * 加载更多视图管理器
     */
    private final com.chad.library.a.a.c.a_2 j = new b();

    /**
     * 列表项点击监听
     */
    private a_3 k;

    /**
     * 加载更多监听
     */
    private c l;

    /**
     * 加载完毕时是否隐藏加载更多视图
     */
    private boolean m;

    /**
     * 上次追加的数据为空（服务端没有更多），之后的 f() 显示加载完毕而不是再次请求
     */
    private boolean n;

    public a_2(@LayoutRes int layoutResId, List<T> data) {
        this.h = data == null ? new ArrayList<T>() : data;
        this.i = layoutResId;
    }

    /**
     * 绑定列表项
     *
     * @param holder K
     * @param item 数据
     */
    protected abstract void a(K holder, T item);

    /**
     * 替换数据（null 为空列表），并重置加载更多状态
     *
     * @param data 新数据
     */
    public void a(List<T> data) {
        this.h = data == null ? new ArrayList<T>() : data;
        j.a(1);
        m = false;
        n = false;
        notifyDataSetChanged();
    }

    /**
     * 追加数据；追加空数据表示没有更多
     *
     * @param newData 追加的数据
     */
    public void a(Collection<? extends T> newData) {
        if (newData == null || newData.isEmpty()) {
            n = true;
            return;
        }
        int oldSize = h.size();
        int oldCount = getItemCount();
        h.addAll(newData);
        notifyItemRangeInserted(oldSize, getItemCount() - oldCount);
    }

    /**
     * 加载完毕（loadMoreEnd）：不再请求下一页，直到 f() 或 a(List)
     *
     * @param gone true 隐藏加载更多视图 false 显示“加载完毕”视图
     */
    public void a(boolean gone) {
        int oldFooter = d();
        m = gone;
        j.a(4);
        e(oldFooter);
    }

    /**
     * 本次加载完成（loadMoreComplete）：恢复默认状态，下次到达末尾再次请求
     */
    public void f() {
        int oldFooter = d();
        j.a(n ? 4 : 1);
        e(oldFooter);
    }

    /**
     * 本次加载失败（loadMoreFail）：显示失败视图，点击后重试
     */
    public void g() {
        int oldFooter = d();
        j.a(3);
        e(oldFooter);
    }

    /**
     * 设置列表项点击监听
     *
     * @param listener a_3
     */
    public void a(a_3 listener) {
        this.k = listener;
    }

    /**
     * 设置加载更多监听，同时启用加载更多视图
     *
     * @param listener c
     */
    public void a(c listener) {
        int oldFooter = d();
        this.l = listener;
        e(oldFooter);
    }

    /**
     * 获取某位置的数据
     *
     * @param position 位置
     * @return 数据，越界时为 null
     */
    public T c(int position) {
        return position >= 0 && position < h.size() ? h.get(position) : null;
    }

    /**
     * 加载更多视图行数
     *
     * @return 0 或 1
     */
    public int d() {
        if (l == null || h.isEmpty()) {
            return 0;
        }
        return (j.a() == 4 && m) ? 0 : 1;
    }

    /**
     * 按加载更多视图行数的变化通知刷新
     *
     * @param oldFooter 变化前的行数
     */
    private void e(int oldFooter) {
        int newFooter = d();
        int position = h.size();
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
        return h.size() + d();
    }

    @Override
    public int getItemViewType(int position) {
        return position < h.size() ? 0 : LOADING_VIEW;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == LOADING_VIEW ? j.c() : i;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        final K holder = a(view);
        if (viewType == LOADING_VIEW) {
            // 点击失败视图：回到默认状态，重新绑定时再次请求
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (j.a() == 3) {
                        j.a(1);
                        notifyItemChanged(h.size());
                    }
                }
            });
        } else {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (k != null && position != RecyclerView.NO_POSITION && position < h.size()) {
                        k.a(a_2.this, v, position);
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() != LOADING_VIEW) {
            a(holder, h.get(position));
            return;
        }
        if (l != null && j.a() == 1) {
            j.a(2);
            // 绑定发生在布局过程中，回调推迟到布局之后，调用方可以直接修改数据并通知刷新
            // （经主线程 Handler 投递：视图未挂到窗口时 View.post 会一直等到它挂上）
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (l != null && j.a() == 2) {
                        l.a();
                    }
                }
            });
        }
        j.a(holder);
    }

    /**
     * 创建 ViewHolder；K 不是 b_2 本身时由子类重写
     *
     * @param view 列表项视图
     * @return K
     */
    @SuppressWarnings("unchecked")
    protected K a(View view) {
        return (K) new b_2(view);
    }

    /**
     * 列表项点击监听
     */
    public interface a_3 {
        void a(a_2 adapter, View view, int position);
    }

    /**
     * 加载更多监听
     */
    public interface c {
        void a();
    }
}
