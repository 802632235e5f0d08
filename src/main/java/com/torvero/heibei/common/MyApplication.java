package com.torvero.heibei.common;

import android.app.Activity;
import android.app.Application;

import com.torvero.heibei.R;
import com.torvero.heibei.utils.AppConfig;
import com.torvero.heibei.utils.ContextHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the preference store, the folder of the H5 pages, the last location and an object cache
 * that screens hand things over in.
 */
public class MyApplication extends Application {
    public static ContextHelper contextHelper;
    public static String htmlDir;
    public static String locationInfo;

    /**
     * This is a plain HashMap, so a key stays until removeCache is called; a reader that takes an
     * object once should remove it, as the QR scanner does.
     */
    private final Map<String, Object> cache = new HashMap<>();
    private final AppManager appManager = new AppManager();

    @Override
    public void onCreate() {
        super.onCreate();
        contextHelper = new ContextHelper(this);
        htmlDir = getFilesDir().getAbsolutePath() + File.separator + "html";
        AppConfig.baseUrl = "file://" + htmlDir;
        AppConfig.apiUrl = getString(R.string.API_BASE_URL);
    }

    public void putCache(String key, Object value) {
        cache.put(key, value);
    }

    public Object getCache(String key) {
        return cache.get(key);
    }

    public void removeCache(String key) {
        cache.remove(key);
    }

    public AppManager getAppManager() {
        return appManager;
    }

    /**
     * The open activities, so that the app can close them all.
     */
    public static class AppManager {
        private final List<Activity> activities = new ArrayList<>();

        void add(Activity activity) {
            activities.add(activity);
        }

        void remove(Activity activity) {
            activities.remove(activity);
        }

        public void exit() {
            // The loop runs over a copy, so a remove() on the list during the loop does not
            // disturb the iteration.
            for (Activity activity : new ArrayList<>(activities)) {
                activity.finish();
            }
            activities.clear();
        }
    }
}
