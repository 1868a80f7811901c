/*
 * Plain data holder for one cloud game entry; every accessor just stores or returns its field.
 */
package com.meldario.cloud.beans;

/**
 * 云游戏列表项(v1/cloud/list、recent-play、收藏列表)。h5_url 为空表示暂不能玩;
 * direction 是游戏页的屏幕方向,交给 WebGameActivity;file_size 以字节计。
 */
public class CloudGameItemBean {

    private String id;

    private String resource_id;

    private String name;

    private String iconurl;

    private String h5_url;

    /**
     * Defaults to 0 when not set; the value is passed on unchanged, not interpreted here.
     */
    private int direction;

    /**
     * A long, so byte counts above 2 GB do not overflow.
     */
    private long file_size;

    private String category;

    /**
     * Kept as text, so it is shown as received and must be parsed before any numeric comparison.
     */
    private String play_num;

    private String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getResource_id() {
        return resource_id;
    }

    public void setResource_id(String resource_id) {
        this.resource_id = resource_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public long getFile_size() {
        return file_size;
    }

    public void setFile_size(long file_size) {
        this.file_size = file_size;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPlay_num() {
        return play_num;
    }

    public void setPlay_num(String play_num) {
        this.play_num = play_num;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
