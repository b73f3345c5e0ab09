package com.alsania.xdyc.adapter;

import com.chad.library.a.a.a_2;
import com.chad.library.a.a.b_2;
import com.alsania.xdyc.R;
import com.alsania.xdyc.bean.Notice;

import java.util.List;

/**
 * 通知公告适配器
 */

public class NoticeAdapter extends a_2<Notice, b_2> {

    public NoticeAdapter(int layoutResId, List<Notice> data) {
        super(layoutResId, data);
    }

    @Override
    protected void a(b_2 helper, Notice item) {
        // Shows title, date and content; all three ids must exist in the given item layout.
        helper.a(R.id.item_notice_title, item.getTitle());
        helper.a(R.id.item_notice_date, item.getCreateDate());
        helper.a(R.id.item_notice_content, item.getContent());
    }
}
