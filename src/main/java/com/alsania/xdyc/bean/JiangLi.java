/*
 * Holds one reward as four text fields, set together by the four-argument constructor or one at a
 * time by setters.
 */
package com.alsania.xdyc.bean;

/**
 * A reward (demo data built in JiangLiActivity).
 */
public class JiangLi {

    private String id;
    private String title;
    private String date;
    private String content;

    public JiangLi() {
    }

    /**
     * Arguments go to the fields in the order id, title, date, content; all four are Strings, so a
     * swapped pair still compiles and lands in the wrong fields.
     */
    public JiangLi(String id, String title, String date, String content) {
        this.id = id;
        this.title = title;
        this.date = date;
        this.content = content;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
