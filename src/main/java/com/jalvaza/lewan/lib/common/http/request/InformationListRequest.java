package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.InformationListResponse;

public class InformationListRequest extends
    BaseRequest<InformationListResponse> {

  @Override
  protected void doExecute(Object... args) throws Exception {
    // Needs at least two args: 0 is cateId, 1 is platform. Both are stringified, so numbers are
    // accepted.
    String cateId = String.valueOf(args[0]);
    String platform = String.valueOf(args[1]);
    ApiClient.getInstance().loadFavoriteArticles(cateId, platform, this);
  }

}
