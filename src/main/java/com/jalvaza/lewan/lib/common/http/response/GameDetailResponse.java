/*
 * Holds one GameListItemInfo under data; loadGameDetail in ApiService declares its request with
 * this type.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;

public class GameDetailResponse  extends BaseResponse {

    private GameListItemInfo data;

    public GameListItemInfo getData() {
        return data;
    }

    public void setData(GameListItemInfo data) {
        this.data = data;
    }
}
