/*
 * Serializable record for one block in a game's detail data. It holds an id, a title, a class_name
 * and an int type, and is read-only from outside because it has getters and no setters.
 */
package com.jalvaza.lewan.lib.resource.dao;

import java.io.Serializable;
/**
 * 游戏详情里的板块（礼包、活动、文章等），type 决定跳转。
 */
public class BrowseBlock implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private int type;
    private String title;
    private String class_name;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getClass_name() {
        return class_name;
    }
}
