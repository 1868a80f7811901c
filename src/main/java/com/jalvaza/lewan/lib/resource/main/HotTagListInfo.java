/*
 * A list of hot tags together with a total count.
 */
package com.jalvaza.lewan.lib.resource.main;

import java.util.List;

public class HotTagListInfo {

    public List<HotTagInfo> items;
    public int total;
}
