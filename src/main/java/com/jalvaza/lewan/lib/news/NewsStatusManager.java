/*
 * Keeps one shared NewsStatusEntity in a singleton that the JVM creates when getInstance first
 * loads the holder class. The status stays null until setStatus is called.
 */
package com.jalvaza.lewan.lib.news;

import com.jalvaza.lewan.lib.entity.NewsStatusEntity;

public class NewsStatusManager {

    private NewsStatusEntity status;

    private NewsStatusManager() {
    }

    public static NewsStatusManager getInstance() {

        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final NewsStatusManager INSTANCE = new NewsStatusManager();
    }

    public NewsStatusEntity getStatus() {
        return status;
    }

    public void setStatus(NewsStatusEntity status) {
        this.status = status;
    }
}
