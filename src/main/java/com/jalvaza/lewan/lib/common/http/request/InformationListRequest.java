package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.InformationListResponse;

public class InformationListRequest extends
    BaseRequest<InformationListResponse> {

  @Override
  protected void doExecute(Object... args) throws Exception {
    // Needs at least two args: 0 is page, 1 is lastId. Both are stringified, so numbers are
    // accepted.
    String page = String.valueOf(args[0]);
    String lastId = String.valueOf(args[1]);
    ApiClient.getInstance().loadFavoriteArticles(page, lastId, this);
  }

}
