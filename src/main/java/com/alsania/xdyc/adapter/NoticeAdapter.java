/*
 * Fills each notice row with the item's title, creation date and content, in the row layout passed
 * to the constructor. BaseQuickAdapter calls convert once per bound item.
 */
package com.alsania.xdyc.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.xdyc.R;
import com.alsania.xdyc.bean.Notice;

import java.util.List;

/**
 * 通知公告适配器
 */

public class NoticeAdapter extends BaseQuickAdapter<Notice, BaseViewHolder> {

    public NoticeAdapter(int layoutResId, List<Notice> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Notice item) {
        helper.setText(R.id.item_notice_title, item.getTitle());
        helper.setText(R.id.item_notice_date, item.getCreateDate());
        helper.setText(R.id.item_notice_content, item.getContent());
    }
}
