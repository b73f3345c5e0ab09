package com.chad.library.a.a.c;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;

import com.chad.library.a.a.b_2;

/**
 * 加载更多视图管理器
 */
public abstract class a_2 {

    /**
     * 加载更多状态
     */
    private int a = 1;

    /**
     * Combined with f() in b(); nothing shown here ever sets it to true.
     */
    private boolean b = false;

    /**
     * 加载更多布局
     *
     * @return 布局id
     */
    @LayoutRes
    public abstract int c();

    /**
     * 正在加载更多视图
     *
     * @return 视图id
     */
    @IdRes
    protected abstract int d();

    /**
     * 加载错误视图
     *
     * @return 视图id
     */
    @IdRes
    protected abstract int e();

    /**
     * 加载完毕视图
     *
     * @return 视图id
     */
    @IdRes
    protected abstract int f();

    /**
     * 设置状态
     *
     * @param loadMoreStatus 1-全部隐藏 2-正在加载 3-加载失败 4-加载完毕
     */
    public void a(int loadMoreStatus) {
        a = loadMoreStatus;
    }

    /**
     * 获取加载状态
     *
     * @return int
     */
    public int a() {
        return a;
    }

    /**
     * 加载更多视图的成员控件处理
     *
     * @param holder BaseViewHolder
     */
    public void a(b_2 holder) {
        // Each known status shows at most one of the three views; unknown values leave visibility
        // untouched from the last bind.
        switch (a) {
            case 3:
                a(holder, false);
                b(holder, true);
                c(holder, false);
                break;
            case 4:
                a(holder, false);
                b(holder, false);
                c(holder, true);
                break;
            case 2:
                a(holder, true);
                b(holder, false);
                c(holder, false);
                break;
            case 1:
                a(holder, false);
                b(holder, false);
                c(holder, false);
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏和显示正在加载视图
     *
     * @param holder BaseViewHolder
     * @param visible boolean
     */
    private void a(b_2 holder, boolean visible) {
        holder.a(d(), visible);
    }

    /**
     * 隐藏和显示加载失败视图
     *
     * @param holder BaseViewHolder
     * @param visible boolean
     */
    private void b(b_2 holder, boolean visible) {
        holder.a(e(), visible);
    }

    /**
     * 隐藏和显示加载完毕视图
     *
     * @param holder BaseViewHolder
     * @param visible boolean
     */
    private void c(b_2 holder, boolean visible) {
        int endViewId = f();
        // An end view id of 0 means there is no end view, so it is never toggled.
        if (endViewId != 0) {
            holder.a(endViewId, visible);
        }
    }

    /**
     * 加载更多是显示还是隐藏
     *
     * @return boolean
     */
    public final boolean b() {
        // True when no end view exists, since then nothing can mark the end of the list.
        return (f() == 0) || b;
    }
}
