/*
 * Gives the gravity items listed in the theme config, and resolves each item's image name to a
 * drawable from this app's resources.
 */
package com.qisi.plugin.keyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * The theme's gravity items, whose images are drawables named in the config file.
 */
public class GravityKeyboardTheme {
    private final Context context;

    public GravityKeyboardTheme(Context context) {
        this.context = context;
    }

    public List<KeyboardFeatureConfig.GravityItem> getItems() {
        return KeyboardFeatureConfig.getInstance(context).getGravityItems();
    }

    /**
     * getIdentifier returns 0 for a name with no matching drawable, and getDrawable(0) then throws
     * Resources.NotFoundException.
     */
    public Drawable getDrawable(String image) {
        return context.getDrawable(context.getResources().getIdentifier(image, "drawable",
                context.getPackageName()));
    }
}
