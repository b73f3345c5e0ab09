package com.chad.library.adapter.base;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * 通用 ViewHolder
 * <p>
 * Written here for the BaseRecyclerViewAdapterHelper 2.x members the app calls; it is not that
 * library (only its AndroidX versions are served).
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * 控件缓存，按 id 保存已找到的子控件
     */
    private final SparseArray<View> views;

    public BaseViewHolder(View view) {
        super(view);
        this.views = new SparseArray<>();
    }

    /**
     * 设置文本
     *
     * @param viewId TextView 的 id
     * @param text 文本
     * @return BaseViewHolder
     */
    public BaseViewHolder setText(@IdRes int viewId, CharSequence text) {
        // The id must name a TextView in the row. A missing id gives null here, and another view
        // type fails the cast.
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * 显示或隐藏控件（GONE）
     *
     * @param viewId 控件 id
     * @param visible true 显示 false 隐藏
     * @return BaseViewHolder
     */
    public BaseViewHolder setGone(@IdRes int viewId, boolean visible) {
        View view = getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 根据 id 获取控件（带缓存）
     *
     * @param viewId 控件 id
     * @return 控件，找不到时为 null
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(@IdRes int viewId) {
        View view = views.get(viewId);
        // A miss stores null, which reads as not cached, so an id that is absent is searched again
        // on every call.
        if (view == null) {
            // The first view found for an id stays cached for this holder.
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }
}
