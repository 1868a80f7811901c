package com.standin.server;

import com.google.gson.JsonObject;
import com.standin.server.Routes.Ctx;

import static com.standin.server.Routes.ok;

/**
 * The download endpoints that are not the files themselves (those Routes serves by extension): the failure report
 * that DownloadFailureReporter posts when a download fails, stored as "failure_reports".
 */
final class DownloadRoutes {

    private DownloadRoutes() {
    }

    static JsonObject handle(Ctx c) {
        if (c.path.endsWith("/game/failure-report")) {
            JsonObject report = new JsonObject();
            report.addProperty("log", c.p("log"));
            c.store.add("failure_reports", report);
            return ok();
        }
        return null;
    }
}
