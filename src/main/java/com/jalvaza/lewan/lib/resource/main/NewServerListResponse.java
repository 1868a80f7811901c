/*
 * One page of new-server entries, with the page number, total pages and page size.
 */
package com.jalvaza.lewan.lib.resource.main;

import java.util.List;

public class NewServerListResponse {

    public int page;
    public int totalPages;
    public int pageSize;
    public List<NewServerInfo> servers;
}
