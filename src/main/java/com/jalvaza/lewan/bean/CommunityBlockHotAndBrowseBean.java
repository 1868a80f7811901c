/*
 * Holds two lists of community game items, one for hot and one for latest, each null until it is
 * set.
 */
package com.jalvaza.lewan.bean;

import java.util.List;

public class CommunityBlockHotAndBrowseBean {
    private List<CommunityGameItemBean> hot;
    private List<CommunityGameItemBean> latest;

    public List<CommunityGameItemBean> getHot() {
        return hot;
    }

    public void setHot(List<CommunityGameItemBean> hot) {
        this.hot = hot;
    }

    public List<CommunityGameItemBean> getLatest() {
        return latest;
    }

    public void setLatest(List<CommunityGameItemBean> latest) {
        this.latest = latest;
    }
}
