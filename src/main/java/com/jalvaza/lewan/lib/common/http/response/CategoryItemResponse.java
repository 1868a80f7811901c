/*
 * Holds a list of GameListItemInfo under data; loadBinwanList in ApiService declares its request
 * with this type.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;

import java.util.ArrayList;

public class CategoryItemResponse extends BaseResponse {
    private ArrayList<GameListItemInfo> data;

    public ArrayList<GameListItemInfo> getData() {
        return data;
    }

    public void setData(ArrayList<GameListItemInfo> data) {
        this.data = data;
    }
}
