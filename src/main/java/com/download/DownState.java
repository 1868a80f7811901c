/*
 * Maps each download state to the integer stored in DownloadInfo.state, from 0 to 3 in declaration
 * order.
 */
package com.download;

/**
 * 下载状态，getState() 为存入数据库的值
 */
public enum DownState {
    START(0),
    PAUSE(1),
    ERROR(2),
    FINISH(3);

    private final int state;

    DownState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
