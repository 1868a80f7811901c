/*
 * Serializable, read-only holder for one category: its name, its type, the id string covering all
 * its sub-tags, and the list of CategorySubBean tags.
 */
package com.jalvaza.lewan.lib.db.dbase.db;

import java.io.Serializable;
import java.util.List;

/**
 * 分类页的一个分类：名称、类型（2 为带子标签的一行）、全部子标签的 id 串，及其子标签。
 */
public class CategoryBean implements Serializable {

    private String name;
    private int type;
    private String tag_ids;
    private List<CategorySubBean> tags;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getTag_ids() {
        return tag_ids;
    }

    public List<CategorySubBean> getTags() {
        return tags;
    }
}
