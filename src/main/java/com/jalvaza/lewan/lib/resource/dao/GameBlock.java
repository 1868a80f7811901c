/*
 * Holds one titled content block for a listing: a display name, a jump schema, a numeric type
 * meant to be compared with the TYPE_ constants, a show_more flag, and three separate lists of
 * games, articles and categories. It is a plain mutable bean with getters and setters and no
 * logic, so nothing here ties the type value to which list is filled.
 */
package com.jalvaza.lewan.lib.resource.dao;

import com.jalvaza.lewan.lib.db.dbase.db.CategorySubBean;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;

import java.util.List;

/*
"type": 0 专题列表; "type": 1 游戏列表
"name": 名字
"schema": 跳转链接
"show_more": 是否有查看更多
*/
public class GameBlock {
    /**
     * 专题
     */
    public static final int TYPE_SUBJECT = 0;
    /**
     * 游戏列表
     */
    public static final int TYPE_GAME_LIST = 1;

    /**
     * 游戏文章
     */
    public static final int TYPE_ARTICLE_LIST = 2;
    /**
     * 分类列表
     */
    public static final int TYPE_CLASS_LIST = 3;

    private String name;
    private String schema;
    private int type;
    /**
     * Kept as an int flag rather than a boolean, so callers compare it with a number themselves.
     */
    private int show_more;

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    /**
     * Each of the three lists stays null until its setter is called, so readers should null-check
     * whichever one the type leads them to.
     */
    private List<GuideInfo> article_list;

    private List<CategorySubBean> category_list;

    public List<GuideInfo> getArticle_list() {
        return article_list;
    }

    public void setArticle_list(List<GuideInfo> article_list) {
        this.article_list = article_list;
    }

    public List<CategorySubBean> getCategory_list() {
        return category_list;
    }

    public void setCategory_list(List<CategorySubBean> category_list) {
        this.category_list = category_list;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<GameListItemInfo> getList() {
        return list;
    }

    public void setList(List<GameListItemInfo> list) {
        this.list = list;
    }

    /**
     * Game entries for the block; declared below its accessors but behaves like the other list
     * fields.
     */
    private List<GameListItemInfo> list;

    public int getShow_more() {
        return show_more;
    }

    public void setShow_more(int show_more) {
        this.show_more = show_more;
    }
}
