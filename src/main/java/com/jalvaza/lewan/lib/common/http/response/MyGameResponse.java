/*
 * Holds a List of Game_HallMyGameInfo under data, null until setData is called.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.mine.ui.Game_HallMyGameInfo;

import java.util.List;

public class MyGameResponse extends BaseResponse {

    private List<Game_HallMyGameInfo> data;

    public List<Game_HallMyGameInfo> getData() {
        return data;
    }

    public void setData(List<Game_HallMyGameInfo> data) {
        this.data = data;
    }
}
