/*
 * Gson model whose JSON "data" object maps to a WebChildEntity, on top of whatever BaseEntity
 * declares.
 */
package com.jalvaza.lewan.lib.entity;

import com.google.gson.annotations.SerializedName;

public class WebEntity extends BaseEntity {

    @SerializedName("data")
    private WebChildEntity data;

    public WebChildEntity getData() {
        return data;
    }

    public void setData(WebChildEntity data) {
        this.data = data;
    }
}
