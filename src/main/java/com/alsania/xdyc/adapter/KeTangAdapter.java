package com.alsania.xdyc.adapter;

import com.chad.library.a.a.a_2;
import com.chad.library.a.a.b_2;
import com.alsania.xdyc.R;
import com.alsania.xdyc.bean.KeTang;

import java.util.List;

/**
 * 课堂适配器
 */

public class KeTangAdapter extends a_2<KeTang, b_2> {

    public KeTangAdapter(int layoutResId, List<KeTang> data) {
        super(layoutResId, data);
    }

    @Override
    protected void a(b_2 holder, KeTang item) {
        // Shows title and content; both ids must exist in the given layout.
        holder.a(R.id.item_ketang_title, item.getTitle());
        holder.a(R.id.item_ketang_content, item.getContent());
    }
}
