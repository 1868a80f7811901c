/*
 * LoadCallback that ignores every load event and returns a null Handler, for callers that must
 * pass a callback but need no reaction.
 */
package com.jalvaza.lewan.lib.common.http.callback;

import android.os.Handler;

public class EmptyLoadCallback implements LoadCallback{

    @Override
    public void onPreLoad(int id) {

    }

    @Override
    public void onSuccessLoad(int id, Object response) {

    }

    @Override
    public void onFailLoad(int id, int errorCode, String errorMsg) {

    }

    @Override
    public void onExceptionLoad(int id, Exception exception) {

    }

    @Override
    public Handler getHandler() {
        return null;
    }
}
