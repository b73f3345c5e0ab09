/*
 * Base entity for sectioned lists. The first constructor takes its header flag and title from the
 * caller and leaves the payload null; the second builds a data row that is never a header and has
 * no title.
 */
package com.chad.library.adapter.base.entity;

import java.io.Serializable;

/**
 * 数据实体基类
 *
 */
public abstract class SectionEntity<T> implements Serializable {

    /**
     * 是否是标题
     */
    public boolean isHeader;

    /**
     * 标题
     */
    public String header;

    /**
     * 数据内容
     */
    public T t;

    /**
     * 标题构造函数
     *
     */
    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    /**
     * 数据构造函数
     *
     */
    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }

}
