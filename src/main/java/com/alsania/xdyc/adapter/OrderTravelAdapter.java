/*
 * Binds each trip order row: its creation date, a type label, a status label from OrderStatus, and
 * its start and end addresses.
 */
package com.alsania.xdyc.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.xdyc.R;
import com.alsania.xdyc.bean.OrderTravelBody;
import com.alsania.xdyc.util.OrderStatus;

import java.util.List;

/**
 * 行程订单列表适配器
 */

public class OrderTravelAdapter extends BaseQuickAdapter<OrderTravelBody, BaseViewHolder> {
    /**
     * 定义订单类型默认值
     */
    String orderTypeText = "实时";
    /**
     * Both label fields are shared by all rows, but convert overwrites each one before using it,
     * so no row takes another row's labels.
     */
    String orderStatusText = "已完成";

    public OrderTravelAdapter(int layoutResId, List<OrderTravelBody> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderTravelBody item) {
        holder.setText(R.id.item_order_travel_orderTime, item.getCreateDate());
        // A non-null, non-empty begin time marks a scheduled order; a null or empty one marks a
        // real-time order.
        if (!(item.beginDatetime == null || item.beginDatetime.equals(""))) {
            orderTypeText = "预约";
        } else {
            orderTypeText = "实时";
        }
        holder.setText(R.id.item_order_travel_orderType, orderTypeText);
        orderStatusText = OrderStatus.getStatusText(item.getState());
        holder.setText(R.id.item_order_travel_orderStatus, orderStatusText);
        holder.setText(R.id.item_order_travel_orderStartAddress, item.beginAddress);
        holder.setText(R.id.item_order_travel_orderEndAddress, item.endAddress);
    }
}
