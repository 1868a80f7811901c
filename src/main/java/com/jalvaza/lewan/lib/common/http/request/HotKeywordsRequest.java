/*
 * Loads the hot search keywords through ApiClient; execute needs no args and ignores any given.
 */
package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.HotKeywordsResponse;

public class HotKeywordsRequest extends BaseRequest<HotKeywordsResponse> {

  @Override
  protected void doExecute(Object... args) throws Exception {
    ApiClient.getInstance().loadHotKeywords(this);
  }
}
