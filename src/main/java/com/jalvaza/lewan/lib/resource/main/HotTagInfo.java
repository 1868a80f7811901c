/*
 * One hot tag with a title, a subtitle and a sort order.
 */
package com.jalvaza.lewan.lib.resource.main;

public class HotTagInfo {
    public String title;
    public String subtitle;
    public int sortOrder;
}
