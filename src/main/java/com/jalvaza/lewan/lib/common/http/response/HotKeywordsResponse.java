/*
 * Holds a List of KeywordInfo under data. getData returns the stored reference itself, so edits to
 * that list change this object's list.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.information.dao.KeywordInfo;

import java.util.List;

public class HotKeywordsResponse extends BaseResponse{

    private List<KeywordInfo> data;

    public List<KeywordInfo> getData() {
        return data;
    }

    public void setData(List<KeywordInfo> data) {
        this.data = data;
    }
}
