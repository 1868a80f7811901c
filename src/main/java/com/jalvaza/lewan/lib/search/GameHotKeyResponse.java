/*
 * HTTP response body whose data field carries the hot search keywords as SearchHotKeyBean entries.
 */
package com.jalvaza.lewan.lib.search;

import com.jalvaza.lewan.lib.common.http.response.BaseResponse;
import com.jalvaza.lewan.lib.db.dbase.db.SearchHotKeyBean;

import java.util.ArrayList;

public class GameHotKeyResponse extends BaseResponse {
    public ArrayList<SearchHotKeyBean> data;
}
