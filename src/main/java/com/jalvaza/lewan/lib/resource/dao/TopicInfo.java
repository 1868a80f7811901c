/*
 * Serializable topic with an id, name and picture URL. The id and name have setters so they can be
 * changed after creation, while pic_url can only be read.
 */
package com.jalvaza.lewan.lib.resource.dao;

import java.io.Serializable;

/**
 * 专题。
 */
public class TopicInfo implements Serializable {
    private String id;
    private String name;
    private String pic_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic_url() {
        return pic_url;
    }
}
