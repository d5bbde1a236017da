package com.qisi.plugin.themestore.activity;

import com.qisi.plugin.activity.SplashActivity;

import app.model.SourceInfo;

/**
 * Hosts the splash fragment like SplashActivity; its source and home state come from the extras
 * tab_source and home_showing.
 */
public class TabThemeActivity extends SplashActivity {
    public SourceInfo getSourceInfo() {
        // Without tab_source the source is null.
        return new SourceInfo(getIntent().getStringExtra("tab_source"));
    }

    public boolean isHomeShowing() {
        return getIntent().getBooleanExtra("home_showing", false);
    }
}
