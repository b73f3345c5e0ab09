package com.chad.library.a.a.c;

import com.chad.library.R;

/**
 * 加载更多视图管理器
 * <p>
 * 快速创建
 */
public final class b extends a_2 {

    /**
     * Default layout whose three child ids below must all exist in it, or binding would find no
     * view.
     */
    @Override
    public int c() {
        return R.layout.quick_view_load_more;
    }

    @Override
    protected int d() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int e() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int f() {
        // Non-zero, so b() depends on the flag rather than reporting no end view.
        return R.id.load_more_load_end_view;
    }
}
