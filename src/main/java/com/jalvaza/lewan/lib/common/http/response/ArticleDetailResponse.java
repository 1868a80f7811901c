/*
 * Holds a single InformationInfo under data, null until setData is called, on top of what
 * BaseResponse carries.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.information.dao.InformationInfo;

public class ArticleDetailResponse  extends BaseResponse {

    private InformationInfo data;

    public InformationInfo getData() {
        return data;
    }

    public void setData(InformationInfo data) {
        this.data = data;
    }
}
