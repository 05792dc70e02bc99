/*
 * Plain holder of a public title, content and sBtn string.
 */
package com.daldavan.pekinghandline.model;

public class ItemBean {

    public String title;
    public String content;
    public String sBtn;

    public ItemBean() {
    }

    /**
     * The btn argument is stored in sBtn.
     */
    public ItemBean(String title, String content, String btn) {
        this.title = title;
        this.content = content;
        this.sBtn = btn;
    }
}
