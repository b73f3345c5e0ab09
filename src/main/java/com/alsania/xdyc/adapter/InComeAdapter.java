/*
 * Binds each InCome row for BaseQuickAdapter: its type name, creation date and total money go into
 * three text views of the row layout given to the constructor.
 */
package com.alsania.xdyc.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.xdyc.R;
import com.alsania.xdyc.bean.InCome;

import java.util.List;

/**
 * 收入查询适配器
 */

public class InComeAdapter extends BaseQuickAdapter<InCome, BaseViewHolder> {

    public InComeAdapter(int layoutResId, List<InCome> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, InCome item) {
        holder.setText(R.id.item_income_title, item.getTypeName());
        holder.setText(R.id.item_income_date, item.getCreateDate());
        holder.setText(R.id.item_incom_money, item.getAllMoney());
    }
}
