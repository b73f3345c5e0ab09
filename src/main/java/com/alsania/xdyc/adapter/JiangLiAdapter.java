/*
 * Fills each JiangLi row with the item's title and content. BaseQuickAdapter builds the row from
 * the layout id given to the constructor and calls convert once per item.
 */
package com.alsania.xdyc.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.xdyc.R;
import com.alsania.xdyc.bean.JiangLi;

import java.util.List;

/**
 * 奖励适配器
 */

public class JiangLiAdapter extends BaseQuickAdapter<JiangLi, BaseViewHolder> {

    public JiangLiAdapter(int layoutResId, List<JiangLi> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, JiangLi item) {
        holder.setText(R.id.item_jiangli_title, item.getTitle());
        holder.setText(R.id.item_jiangli_content, item.getContent());
    }
}
