/*
 * Holds one classroom article as four text fields: id, image, title and content, set by the
 * four-argument constructor or by setters.
 */
package com.alsania.xdyc.bean;

/**
 * A classroom article (demo data built in KeTangActivity).
 */
public class KeTang {

    private String id;
    private String img;
    private String title;
    private String content;

    public KeTang() {
    }

    /**
     * Arguments go in the order id, img, title, content; all are Strings, so a swapped pair
     * compiles without any warning.
     */
    public KeTang(String id, String img, String title, String content) {
        this.id = id;
        this.img = img;
        this.title = title;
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
