/*
 * Plain data for one FAQ entry: a title, two int style switches, content text and a boolean list
 * state that callers change through setExpand.
 */
package com.jalvaza.sdk.bean;

/**
 * 客服常见问题：标题（title_color_set 非 0 时标题高亮，is_overstriking 非 0 时加粗）与 HTML 内容；expand 为列表中的展开状态
 */
public class ServerQABean {
    private String title;
    /**
     * Kept as raw ints; the non-zero tests are left to callers.
     */
    private int title_color_set;
    private int is_overstriking;
    private String content;
    /**
     * Defaults to false, so every entry starts collapsed unless a caller sets it.
     */
    private boolean expand;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitle_color_set() {
        return title_color_set;
    }

    public void setTitle_color_set(int title_color_set) {
        this.title_color_set = title_color_set;
    }

    public int getIs_overstriking() {
        return is_overstriking;
    }

    public void setIs_overstriking(int is_overstriking) {
        this.is_overstriking = is_overstriking;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
