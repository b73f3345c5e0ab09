/*
 * Holds one notice as four text fields: id, title, creation date and body, each null until set.
 */
package com.alsania.xdyc.bean;

/**
 * A notice (30001,5 list).
 */
public class Notice {

    private String id;
    private String title;
    private String createDate;
    private String content;

    public Notice() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The date stays the text that was received; nothing here parses or formats it.
     */
    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
