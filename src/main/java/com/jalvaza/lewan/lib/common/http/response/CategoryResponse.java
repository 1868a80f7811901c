/*
 * Reply of the category home request: the common status fields plus the list of categories in
 * data.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.db.dbase.db.CategoryBean;

import java.util.List;

/**
 * 分类首页：data 为分类列表。
 */
public class CategoryResponse extends BaseResponse {
    private List<CategoryBean> data;

    public List<CategoryBean> getData() {
        return data;
    }

    public void setData(List<CategoryBean> data) {
        this.data = data;
    }
}
