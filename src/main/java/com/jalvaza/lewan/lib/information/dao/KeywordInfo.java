/*
 * Holds one keyword string, read only through its getter.
 */
package com.jalvaza.lewan.lib.information.dao;

/**
 * 资讯热门关键词。
 */
public class KeywordInfo {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }
}
