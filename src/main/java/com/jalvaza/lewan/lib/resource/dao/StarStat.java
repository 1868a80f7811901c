/*
 * Plain serializable bean for a rating summary: the average kept as a String, the review total,
 * star total and the current user's own rating as ints, and a per-level breakdown as a list of
 * StarLevel. It has only getters and setters, with no logic linking the totals to the breakdown.
 */
package com.jalvaza.lewan.lib.resource.dao;

import java.io.Serializable;
import java.util.List;

public class StarStat implements Serializable {
    /**
     * 平均分
     */
    private String average;
    /**
     * 总评论数
     */
    private int user_total;
    /**
     * 总星级
     */
    private int star_total;
    /**
     * 用户评分
     */
    private int user_star;
    /**
     * 详细星级评分信息
     */
    private List<StarLevel> star_level;

    /**
     * The average is returned as stored text; nothing here computes it from star_total and
     * user_total.
     */
    public String getAverage() {
        return average;
    }

    public void setAverage(String average) {
        this.average = average;
    }

    public int getUser_total() {
        return user_total;
    }

    public void setUser_total(int user_total) {
        this.user_total = user_total;
    }

    public int getStar_total() {
        return star_total;
    }

    public void setStar_total(int star_total) {
        this.star_total = star_total;
    }

    public int getUser_star() {
        return user_star;
    }

    public void setUser_star(int user_star) {
        this.user_star = user_star;
    }

    /**
     * Returns the stored list itself, null until setStar_level is called.
     */
    public List<StarLevel> getStar_level() {
        return star_level;
    }

    public void setStar_level(List<StarLevel> star_level) {
        this.star_level = star_level;
    }
}
