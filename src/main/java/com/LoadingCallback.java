/*
 * Loading-indicator hooks; BaseObserver calls showLoading(0) at start and hideLoading on results.
 */
package com;

public interface LoadingCallback {
     void showLoading(int state);

     void hideLoading();

     void simpleMethod(int code, Object data);
}
