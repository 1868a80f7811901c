/*
 * Holds two lists of InformationInfo, data and slideshow, each with its own getter and setter and
 * null until set.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.information.dao.InformationInfo;

import java.util.ArrayList;

public class ActivitiesListResponse extends BaseResponse {

    private ArrayList<InformationInfo> data;
    /**
     * Kept apart from data, so a caller reading only getData never sees these items.
     */
    private ArrayList<InformationInfo> slideshow;

    public ArrayList<InformationInfo> getData() {
        return data;
    }

    public void setData(ArrayList<InformationInfo> data) {
        this.data = data;
    }

    public ArrayList<InformationInfo> getSlideshow() {
        return slideshow;
    }

    public void setSlideshow(ArrayList<InformationInfo> slideshow) {
        this.slideshow = slideshow;
    }
}
