package com.chad.library.a.a;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * 通用 ViewHolder
 */
public class b_2 extends RecyclerView.ViewHolder {

    /**
     * 控件缓存，按 id 保存已找到的子控件
     */
    private final SparseArray<View> a;

    public b_2(View view) {
        super(view);
        this.a = new SparseArray<>();
    }

    /**
     * 设置文本
     *
     * @param viewId TextView 的 id
     * @param text 文本
     * @return b_2
     */
    public b_2 a(@IdRes int viewId, CharSequence text) {
        TextView view = b(viewId);
        view.setText(text);
        return this;
    }

    /**
     * 显示或隐藏控件（GONE）
     *
     * @param viewId 控件 id
     * @param visible true 显示 false 隐藏
     * @return b_2
     */
    public b_2 a(@IdRes int viewId, boolean visible) {
        View view = b(viewId);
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
    public <V extends View> V b(@IdRes int viewId) {
        View view = a.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            a.put(viewId, view);
        }
        return (V) view;
    }
}
