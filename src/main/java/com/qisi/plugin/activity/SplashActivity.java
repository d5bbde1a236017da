/*
 * Activity whose screen is built entirely by one fragment.
 */
package com.qisi.plugin.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import app.splash.SplashInstallFragment;

/**
 * The launcher: shows SplashInstallFragment over its whole content.
 */
public class SplashActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, so adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new SplashInstallFragment())
                    .commit();
        }
    }
}
