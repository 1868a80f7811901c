/*
 * Plain mutable bean for one row of a star-rating breakdown: the level, a user count kept as a
 * String, and a float percentage, with getters, setters and a toString that prints all three.
 */
package com.jalvaza.lewan.lib.resource.dao;

/**
 * 星级评价
 */
public class StarLevel {
    /**
     * 星级
     */
    private int level;
    /**
     * 用户个数
     */
    private String user_count;
    /**
     * 百分比
     */
    private float percentage;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * The count is a String, so callers that need arithmetic must parse it.
     */
    public String getUser_count() {
        return user_count;
    }

    public void setUser_count(String user_count) {
        this.user_count = user_count;
    }

    public float getPercentage() {
        return percentage;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    @Override
    public String toString() {
        return "StarLevel [level=" + level + ", user_count=" + user_count + ", percentage=" + percentage + "]";
    }
}
