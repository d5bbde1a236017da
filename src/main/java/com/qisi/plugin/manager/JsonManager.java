/*
 * Eagerly built singleton; its Gson is created once with default settings and shared by every
 * caller.
 */
package com.qisi.plugin.manager;

import com.google.gson.Gson;

/**
 * Holds the app's one Gson.
 */
public class JsonManager {
    private static final JsonManager INSTANCE = new JsonManager();
    private final Gson gson = new Gson();

    public static JsonManager getInstance() {
        return INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }
}
