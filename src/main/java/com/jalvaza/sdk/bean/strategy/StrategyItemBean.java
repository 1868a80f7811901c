/*
 * Holds one row of a strategy, activity or notice list as five strings, each null until set. The
 * setters accept any value without checks, and create_date is kept as text and never parsed here.
 */
package com.jalvaza.sdk.bean.strategy;

/**
 * 攻略、活动或公告列表的一项；有 share_url 的以网页打开，否则按 id 取详情
 */
public class StrategyItemBean {

    private String id;
    private String title;
    private String description;
    private String create_date;
    private String share_url;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }
}
