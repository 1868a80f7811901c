/*
 * Uploads the File in arg 0 as the user's avatar through ApiClient.
 */
package com.jalvaza.lewan.lib.common.http.request.register;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.request.BaseRequest;
import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;

import java.io.File;

/**
 * 文件上传
 */
public class FileUploadRequest extends BaseRequest<RegisterResponse> {

  @Override
  protected void doExecute(Object... args) throws Exception {
    // Must be a java.io.File or null; another type throws ClassCastException, which is reported to
    // the listener.
    File file = (File) args[0];
    ApiClient.getInstance().uploadAvatar(file, this);
  }
}
