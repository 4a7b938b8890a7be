package com.belvito.entity;

import android.app.Application;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口, 保存全局实例并持有服务器会话的Cookie
 */
public class JJobApplication extends Application {

    private static JJobApplication instance;
    private CookieStore cookieStore;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Volley's HttpURLConnection stack reads and writes cookies through the JVM-wide handler.
        // The server is reached under several host names, so the store hands every cookie to
        // every host and the session set at login goes with all later requests.
        cookieStore = new AllHostsCookieStore();
        CookieHandler.setDefault(new CookieManager(cookieStore, CookiePolicy.ACCEPT_ALL));
    }

    public static JJobApplication getInstance() {
        return instance;
    }

    /**
     * 清除会话Cookie
     */
    public void clearCookie() {
        cookieStore.removeAll();
    }

    private static class AllHostsCookieStore implements CookieStore {

        private final CookieStore store = new CookieManager().getCookieStore();

        @Override
        public void add(URI uri, HttpCookie cookie) {
            // A cookie replaces any of the same name set by another host.
            for (HttpCookie old : new ArrayList<HttpCookie>(store.getCookies())) {
                if (old.getName().equals(cookie.getName())) {
                    store.remove(uri, old);
                }
            }
            store.add(uri, cookie);
        }

        @Override
        public List<HttpCookie> get(URI uri) {
            return store.getCookies();
        }

        @Override
        public List<HttpCookie> getCookies() {
            return store.getCookies();
        }

        @Override
        public List<URI> getURIs() {
            return store.getURIs();
        }

        @Override
        public boolean remove(URI uri, HttpCookie cookie) {
            return store.remove(uri, cookie);
        }

        @Override
        public boolean removeAll() {
            return store.removeAll();
        }
    }
}
