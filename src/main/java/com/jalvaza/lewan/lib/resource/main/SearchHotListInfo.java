package com.jalvaza.lewan.lib.resource.main;

import java.util.List;

/**
 * Hot search tags, grouped as HotTagGroup entries.
 */
public class SearchHotListInfo {

    public List<HotTagGroup> groups;


}
