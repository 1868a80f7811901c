/*
 * Callbacks for the network-present and no-network cases, plus a Handler getter and a
 * Message-driven UI refresh.
 */
package com.jalvaza.lewan.lib.common.http.oldhttp;

import android.os.Handler;
import android.os.Message;

public interface ICondition {
    public void doAfterOKNetWork();

    public void doAfterNoNetWork();


    public Handler getMyHandler();

    public void refreshUI(Message msg);
}
