package com.alsania.xdyc.adapter;

import com.chad.library.a.a.a_2;
import com.chad.library.a.a.b_2;
import com.alsania.xdyc.R;
import com.alsania.xdyc.bean.SalesItemInfo;

import java.util.List;

public class SalesItemAdapter extends a_2<SalesItemInfo, b_2> {

    public SalesItemAdapter(int layoutResId, List<SalesItemInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void a(b_2 holder, SalesItemInfo item) {
        holder.a(R.id.item_order_complete_title, item.getChargingName());
        // Appends the currency unit, e.g. a sum of 12.5 shows as "12.5 元".
        holder.a(R.id.item_order_complete_money, item.getSumMoney() + " 元");
    }
}
