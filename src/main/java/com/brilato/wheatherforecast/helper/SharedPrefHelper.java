/*
 * Wraps Android shared preferences in two separate stores. The singleton is created on the first
 * getInstance call and reads and writes a private file named weatherForecastApp through one editor
 * kept for its lifetime. Its setters commit at once and return the helper for chaining. The static
 * list methods instead store string lists as Gson JSON in the default preferences, so clearData
 * does not touch them.
 */
package com.brilato.wheatherforecast.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brilato.wheatherforecast.WeatherApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SharedPrefHelper {
    private static SharedPrefHelper instance;
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;

    private SharedPrefHelper() {
        // Depends on WeatherApplication.getContext() returning a context at the time of the first
        // getInstance call.
        settings = WeatherApplication.getContext().getSharedPreferences("weatherForecastApp", Context.MODE_PRIVATE);
        // This one editor is reused by all setters; commit writes synchronously and applies every
        // pending edit.
        editor = settings.edit();

    }

    public static void saveArrayList(String key, ArrayList<String> list) {
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(WeatherApplication.getContext()).edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);

        // An empty list is always stored as the JSON text [].
        if (list.size() <= 0) {
            json = "[]";
        }
        prefsEditor.putString(key, json);
        prefsEditor.commit();
    }

    public static ArrayList<String> getArrayList(String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(WeatherApplication.getContext());

        Gson gson = new Gson();
        // A missing key falls back to [], which parses to an empty list, and an empty stored
        // string also yields an empty list.
        String json = prefs.getString(key, "[]");
        if (json.isEmpty()) {
            return new ArrayList<>();
        } else {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            ArrayList<String> arrayList = gson.fromJson(json, type);

            return arrayList;
        }
    }

    public static SharedPrefHelper getInstance() {
        if (instance == null) {
            instance = new SharedPrefHelper();
        }
        return instance;
    }

    public String getString(String key, String defstring) {
        return settings.getString(key, defstring);
    }

    /**
     * Setters return this so several writes can be chained, with each one committed separately.
     */
    public SharedPrefHelper setString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
        return this;
    }

    /**
     * Stores a boolean exactly as setBoolean does.
     */
    public SharedPrefHelper setStatus(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
        return this;
    }

    public int getInt(String key, int defInt) {
        return settings.getInt(key, defInt);
    }

    public SharedPrefHelper setInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
        return this;
    }

    public boolean getBoolean(String key, boolean defBoolean) {
        return settings.getBoolean(key, defBoolean);
    }

    public SharedPrefHelper setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
        return this;
    }


    public SharedPrefHelper setLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
        return this;
    }

    public long getLong(String key, long defvalue) {

        return settings.getLong(key, defvalue);

    }

    /**
     * Removes every key from the private file only; lists saved by the static methods in the
     * default preferences remain.
     */
    public void clearData(){
        editor.clear();
        editor.commit();
    }
}
