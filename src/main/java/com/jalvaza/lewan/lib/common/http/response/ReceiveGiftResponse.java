/*
 * Holds one GiftListItemInfo under data; receiveGift and cancelReservation in ApiService declare
 * their requests with this type.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.gift.dao.GiftListItemInfo;

public class ReceiveGiftResponse extends BaseResponse {

    private GiftListItemInfo data;

    public GiftListItemInfo getData() {
        return data;
    }

    public void setData(GiftListItemInfo data) {
        this.data = data;
    }
}
