/*
 * Holds a single NewsStatusEntity under data rather than a list, null until set.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.entity.NewsStatusEntity;

public class NewsStatusResponse extends BaseResponse{

    private NewsStatusEntity data;

    public NewsStatusEntity getData() {
        return data;
    }

    public void setData(NewsStatusEntity data) {
        this.data = data;
    }
}
