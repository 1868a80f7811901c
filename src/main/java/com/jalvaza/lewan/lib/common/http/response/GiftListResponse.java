/*
 * Holds three separate lists of GiftListItemInfo, data, hot_list and other_data, each null until
 * its setter runs. The accessor names keep the underscores of the field names. loadGiftList,
 * loadGiftListByType and searchGifts in ApiService declare their requests with this type.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.gift.dao.GiftListItemInfo;

import java.util.ArrayList;

public class GiftListResponse extends BaseResponse {

    private ArrayList<GiftListItemInfo> data;
    private ArrayList<GiftListItemInfo> hot_list;
    private ArrayList<GiftListItemInfo> other_data;

    public ArrayList<GiftListItemInfo> getOther_data() {
        return other_data;
    }

    public void setOther_data(ArrayList<GiftListItemInfo> other_data) {
        this.other_data = other_data;
    }

    public ArrayList<GiftListItemInfo> getData() {
        return data;
    }

    public void setData(ArrayList<GiftListItemInfo> data) {
        this.data = data;
    }

    public ArrayList<GiftListItemInfo> getHot_list() {
        return hot_list;
    }

    public void setHot_list(ArrayList<GiftListItemInfo> hot_list) {
        this.hot_list = hot_list;
    }
}
