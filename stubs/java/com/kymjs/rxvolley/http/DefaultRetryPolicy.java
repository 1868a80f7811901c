// Stand-in for com.kymjs.rxvolley.http.DefaultRetryPolicy (kymjs' RxVolley, not served by any registry): the timeout
// and number of retries of one request (the timeout does not grow between retries here, so backoffMultiplier is
// not kept).
package com.kymjs.rxvolley.http;

public class DefaultRetryPolicy {

    private final int timeoutMs;
    private final int maxNumRetries;

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.timeoutMs = initialTimeoutMs;
        this.maxNumRetries = maxNumRetries;
    }

    public int getCurrentTimeout() {
        return timeoutMs;
    }

    public int getMaxNumRetries() {
        return maxNumRetries;
    }
}
