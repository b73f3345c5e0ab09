/*
 * Fills each KeTang row with the item's title and content, using the row layout id passed to the
 * constructor; BaseQuickAdapter calls convert once per item.
 */
package com.alsania.xdyc.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.xdyc.R;
import com.alsania.xdyc.bean.KeTang;

import java.util.List;

/**
 * 课堂适配器
 */

public class KeTangAdapter extends BaseQuickAdapter<KeTang, BaseViewHolder> {

    public KeTangAdapter(int layoutResId, List<KeTang> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, KeTang item) {
        holder.setText(R.id.item_ketang_title, item.getTitle());
        holder.setText(R.id.item_ketang_content, item.getContent());
    }
}
