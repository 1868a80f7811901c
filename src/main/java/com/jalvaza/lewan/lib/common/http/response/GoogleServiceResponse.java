/*
 * Holds a List of GameListItemInfo under data; loadGoogleServices in ApiService declares its
 * request with this type.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;

import java.util.List;

public class GoogleServiceResponse extends BaseResponse {

    private List<GameListItemInfo> data;

    public List<GameListItemInfo> getData() {
        return data;
    }

    public void setData(List<GameListItemInfo> data) {
        this.data = data;
    }
}
