/*
 * Holds a List of GuideInfo under data. setData replaces the stored reference, and getData returns
 * it as is.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.resource.dao.GuideInfo;

import java.util.List;

public class GuideListResponse  extends BaseResponse {

    private List<GuideInfo> data;

    public List<GuideInfo> getData() {
        return data;
    }

    public void setData(List<GuideInfo> data) {
        this.data = data;
    }
}
