/*
 * Parsed once by Gson into a process-wide instance, then queried for the feature a keyboard needs
 * and for the gravity item list. Gson fills the fields by their names, so the JSON's features
 * object maps keyboard ids to FeatureInfo and its gravity array becomes the item list.
 */
package com.qisi.plugin.keyboard;

import android.content.Context;

import com.qisi.plugin.manager.JsonManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * The theme's config file, assets/theme_config.json: the feature that each keyboard needs and
 * the gravity items.
 */
public class KeyboardFeatureConfig {
    private static KeyboardFeatureConfig instance;
    private Map<String, FeatureInfo> features;
    private List<GravityItem> gravity;

    /**
     * Synchronized so that concurrent first calls parse the asset only once. A missing or
     * unreadable asset surfaces as IllegalStateException, and because instance stays null, the
     * next call tries again.
     */
    public static synchronized KeyboardFeatureConfig getInstance(Context context) {
        if (instance == null) {
            try (Reader reader = new InputStreamReader(context.getAssets().open("theme_config.json"),
                    StandardCharsets.UTF_8)) {
                instance = JsonManager.getInstance().getGson().fromJson(reader, KeyboardFeatureConfig.class);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    /**
     * A keyboard that the file does not name, null included, needs feature version 0.
     */
    public FeatureInfo getInfo(String themeId) {
        final FeatureInfo info = features.get(themeId);
        // A fresh default FeatureInfo has type 0 and version 0, and it is not cached.
        return info != null ? info : new FeatureInfo();
    }

    List<GravityItem> getGravityItems() {
        return gravity;
    }

    public static class FeatureInfo {
        private int type;
        private int version;

        public int getType() {
            return type;
        }

        public int getVersion() {
            return version;
        }
    }

    public static class GravityItem {
        public String image;
        public boolean circle;
        /**
         * Boxed so that an item with no density in the JSON reads null rather than 0.
         */
        public Float density;
    }
}
