/*
 * Plain data holder for one carousel entry, with getters and setters that only store and return
 * the fields.
 */
package com.meldario.cloud.beans;

/**
 * 云游戏轮播图(v1/cloud/carousel 的一项)。banner_type 决定点击去向:
 * 4 分类、3 专题、2 文章、5 链接页(link),其余打开 id 对应的游戏详情。
 */
public class CloudGameBannerBean {

    private String id;

    /**
     * An int, so an entry without a type reads as 0, which is none of the listed types.
     */
    private int banner_type;

    private String banner_title;

    private String link;

    private String pic_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getBanner_type() {
        return banner_type;
    }

    public void setBanner_type(int banner_type) {
        this.banner_type = banner_type;
    }

    public String getBanner_title() {
        return banner_title;
    }

    public void setBanner_title(String banner_title) {
        this.banner_title = banner_title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }
}
