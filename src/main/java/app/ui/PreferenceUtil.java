/*
 * Process-wide wrapper over one private SharedPreferences file. getInstance, getPreferences and of
 * all return the same lazily created instance, and its five SharedPreferences fields point at one
 * object. Whole objects are stored as Gson JSON keyed by their class's fully qualified name. Each
 * save* method and remove forward to a put* method or remove2, so both spellings write the same
 * way.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import app.util.StringUtils;

/**
 * Wrapper over the "PREFERENCE_OBMELIN" private preferences file with JSON object storage.
 */
public class PreferenceUtil {

    /**
     * The Context given to the first getInstance call opens the file. Later contexts are used only
     * if that load failed.
     */
    public static PreferenceUtil instance = null;
    public SharedPreferences prefs;
    /** The same preferences under the names older callers read. */
    public SharedPreferences preferences;
    public SharedPreferences sharePrefs;
    public SharedPreferences store;
    public SharedPreferences sharedPreferences;

    public PreferenceUtil(Context context) {
        this.initPrefs(context);
    }

    public static PreferenceUtil getPreferences(Context context) {
        return getInstance(context);
    }

    public static PreferenceUtil of(Context context) {
        return getInstance(context);
    }

    public static PreferenceUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceUtil(context);
        }
        // Calling initPrefs on every lookup retries the load if an earlier attempt threw and left
        // prefs null. Once prefs is loaded, the call does nothing.
        instance.initPrefs(context);
        return instance;
    }

    /**
     * On an exception only a log line is written and every field stays null. The getters and
     * setters below use prefs directly, so they need a later successful call.
     */
    public void initPrefs(Context context) {
        if (prefs == null) {
            try {
                prefs = context.getSharedPreferences("PREFERENCE_OBMELIN", Context.MODE_PRIVATE);
                preferences = prefs;
                sharePrefs = prefs;
                store = prefs;
                sharedPreferences = prefs;
            } catch (Exception e) {
                Log.i("PreferenceUtil", StringUtils.newBuilder("error=").append(e.getMessage()).toString());
            }
        }
    }

    public void putBoolean(String key, boolean value) {
        StringUtils.putBoolean(prefs, key, value);
    }

    public boolean getBoolean(String key, boolean defaultVal) {
        return prefs.getBoolean(key, defaultVal);
    }

    public void putInt(String key, int value) {
        StringUtils.putInt(prefs, key, value);
    }

    public int getInt(String key, int defaultVal) {
        return prefs.getInt(key, defaultVal);
    }

    /**
     * Because the key is the runtime class name, each class keeps at most one stored object, and a
     * new save overwrites the old one. A subclass instance is stored under the subclass's name.
     */
    public void putObject(Object object) {
        if (object == null) {
            return;
        }
        String jsonObject = new Gson().toJson(object);
        String key = object.getClass().getName();
        StringUtils.putString(prefs, key, jsonObject);
    }

    /**
     * Returns null when the key is missing or holds an empty string; otherwise Gson parses the
     * JSON into className.
     */
    public Object getObjectByClass(Class className) {
        String keyString = className.getName();
        String jsonObject = prefs.getString(keyString, "");
        if (jsonObject.equals("")) {
            return null;
        } else {
            return new Gson().fromJson(jsonObject, className);
        }
    }

    /**
     * Unlike getObjectByClass, an empty stored value is handed to Gson instead of being checked
     * here.
     */
    public <T> T getObject(String keyString, Class<T> className) {
        String jsonObject = prefs.getString(keyString, "");
        return new Gson().fromJson(jsonObject, className);
    }

    /**
     * apply() changes the in-memory copy at once and writes to disk asynchronously.
     */
    public void remove2(String keyString) {
        prefs.edit().remove(keyString).apply();
    }

    public void putLong(String key, long value) {
        StringUtils.putLong(prefs, key, value);
    }

    public void putString(String key, String value) {
        StringUtils.putString(prefs, key, value);
    }

    public String getString(Context context, String key, String defaultVal) {
        initPrefs(context);
        return getString(key, defaultVal);
    }

    public String getString(String key, String defaultVal) {
        return prefs.getString(key, defaultVal);
    }

    public long getLong(String key, long defaultVal) {
        return prefs.getLong(key, defaultVal);
    }

    public void remove(String key) {
        remove2(key);
    }

    public void saveBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public void saveString(String key, String value) {
        putString(key, value);
    }

    public void saveObject(Object object) {
        putObject(object);
    }

    /** The splash cover, stored like every other object (by its class name). */
    public void saveCover(Object cover) {
        putObject(cover);
    }

    public void saveInt(String key, int value) {
        putInt(key, value);
    }

    public void saveLong(String key, long value) {
        putLong(key, value);
    }
}
