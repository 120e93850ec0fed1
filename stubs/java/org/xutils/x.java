// Stand-in for the xUtils3 entry class: init switches and the HTTP manager.
package org.xutils;

import android.app.Application;

import org.xutils.http.HttpManager;

public final class x {

    private static final HttpManager HTTP = new HttpManager();

    public static HttpManager http() {
        return HTTP;
    }

    public static class Ext {

        // The stand-in needs neither the application nor the debug switch.
        public static void init(Application app) {
        }

        public static void setDebug(boolean debug) {
        }
    }
}
