package com.alsania.xdyc.adapter;

import com.chad.library.a.a.a_2;
import com.chad.library.a.a.b_2;
import com.alsania.xdyc.R;
import com.alsania.xdyc.bean.JiangLi;

import java.util.List;

/**
 * 奖励适配器
 */

public class JiangLiAdapter extends a_2<JiangLi, b_2> {

    public JiangLiAdapter(int layoutResId, List<JiangLi> data) {
        super(layoutResId, data);
    }

    @Override
    protected void a(b_2 holder, JiangLi item) {
        // Binds title and content; the layout passed to the constructor must contain both ids.
        holder.a(R.id.item_jiangli_title, item.getTitle());
        holder.a(R.id.item_jiangli_content, item.getContent());
    }
}
