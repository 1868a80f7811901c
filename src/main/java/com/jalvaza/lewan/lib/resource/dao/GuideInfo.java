/*
 * Serializable guide or article entry with an id, title, picture, source name, creation date kept
 * as a string, and an int type. It has getters only and declares no serialVersionUID, so the JVM
 * derives one from the class's shape.
 */
package com.jalvaza.lewan.lib.resource.dao;

import java.io.Serializable;

/**
 * 攻略/文章条目。
 */
public class GuideInfo implements Serializable {
    private String id;
    private String title;
    private String pic;
    private String source_name;
    private String create_date;
    private int type;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getSource_name() {
        return source_name;
    }

    public String getCreate_date() {
        return create_date;
    }

    public int getType() {
        return type;
    }
}
