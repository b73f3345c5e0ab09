/*
 * Fills each SalesItemInfo row with its charging name and its sum followed by a currency suffix;
 * BaseQuickAdapter calls convert once per item.
 */
package com.alsania.xdyc.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.xdyc.R;
import com.alsania.xdyc.bean.SalesItemInfo;

import java.util.List;

public class SalesItemAdapter extends BaseQuickAdapter<SalesItemInfo, BaseViewHolder> {

    public SalesItemAdapter(int layoutResId, List<SalesItemInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, SalesItemInfo item) {
        holder.setText(R.id.item_order_complete_title, item.getChargingName());
        holder.setText(R.id.item_order_complete_money, item.getSumMoney() + " 元");
    }
}
