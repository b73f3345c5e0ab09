package com.alsania.xdyc.adapter;

import com.chad.library.a.a.a_2;
import com.chad.library.a.a.b_2;
import com.alsania.xdyc.R;
import com.alsania.xdyc.bean.InCome;

import java.util.List;

/**
 * 收入查询适配器
 */

public class InComeAdapter extends a_2<InCome, b_2> {

    public InComeAdapter(int layoutResId, List<InCome> data) {
        super(layoutResId, data);
    }

    @Override
    protected void a(b_2 holder, InCome item) {
        // Binds type, date and total amount; the layout must hold all three ids.
        holder.a(R.id.item_income_title, item.getTypeName());
        holder.a(R.id.item_income_date, item.getCreateDate());
        holder.a(R.id.item_incom_money, item.getAllMoney());
    }
}
