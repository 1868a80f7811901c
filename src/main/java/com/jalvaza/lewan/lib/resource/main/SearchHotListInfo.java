package com.jalvaza.lewan.lib.resource.main;

import java.util.List;

/**
 * Hot search tags, grouped as HotTagListInfo entries.
 */
public class SearchHotListInfo {

    public List<HotTagListInfo> groups;


}
