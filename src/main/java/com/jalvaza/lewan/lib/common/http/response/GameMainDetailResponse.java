/*
 * Holds one GameDetailMainInfo under data, null until set, and declares nothing beyond that and
 * what BaseResponse carries.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.resource.dao.GameDetailMainInfo;

public class GameMainDetailResponse extends BaseResponse {

    private GameDetailMainInfo data;

    public GameDetailMainInfo getData() {
        return data;
    }

    public void setData(GameDetailMainInfo data) {
        this.data = data;
    }
}
