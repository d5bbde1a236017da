/*
 * Caches its child views after inflation and exposes setters that callers use to fill them. The
 * gravity preview runs through one controller: showScreenshot makes the preview visible and sets
 * the controller up with the theme's items, and resumePreview and pausePreview register and
 * unregister it, which the tests expect to follow the activity's resume and pause. The install
 * button pulses through one infinite animator, started by startAnimation and cancelled by
 * stopAnimation.
 */
package com.qisi.plugin.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ikeyboard.theme.simple.blue.R;
import com.qisi.plugin.keyboard.GravityKeyboardTheme;

import app.gravity.GravitySensorController;
import app.gravity.GravityView;

/**
 * The splash screen's root: logo, keyboard preview with its gravity items, description and
 * install button.
 */
public class SplashInstallView extends FrameLayout {
    private final GravitySensorController gravityController = new GravitySensorController();
    private ImageView logo;
    private View preview;
    private ImageView screenshot;
    private GravityView gravityView;
    private TextView description;
    private Button install;
    private ObjectAnimator animator;

    public SplashInstallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The children exist only after inflation, so every lookup, and the animator that targets the
     * button, is built here; any setter called earlier would hit a null field.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        logo = findViewById(R.id.logo);
        preview = findViewById(R.id.preview);
        screenshot = findViewById(R.id.screenshot);
        gravityView = findViewById(R.id.gravity);
        description = findViewById(R.id.description);
        install = findViewById(R.id.install);
        // Scales the button from 1 to 1.08 on both axes over 600 ms, then back again in REVERSE
        // mode, repeating until cancelled, so one grow-and-shrink cycle takes 1200 ms.
        animator = ObjectAnimator.ofPropertyValuesHolder(install,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.08f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.08f));
        animator.setDuration(600);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
    }

    public void setKeyboardScreenshotRes(int resId) {
        screenshot.setImageResource(resId);
    }

    public void showScreenshot() {
        preview.setVisibility(VISIBLE);
        // Uses the view's own context, so the theme resolves item drawables from this app's
        // package.
        gravityController.setup(getContext(), new GravityKeyboardTheme(getContext()), gravityView);
    }

    public void setInstallDescription(String text) {
        description.setText(text);
    }

    public void showInstallButton() {
        install.setVisibility(VISIBLE);
    }

    public void setCta(int resId) {
        install.setText(resId);
    }

    public void setOnInstallListener(OnClickListener listener) {
        install.setOnClickListener(listener);
    }

    public void setLogo(int resId) {
        logo.setImageResource(resId);
    }

    public void resumePreview() {
        gravityController.register();
    }

    public void pausePreview() {
        gravityController.unregister();
    }

    public void startAnimation() {
        animator.start();
    }

    public void stopAnimation() {
        // cancel leaves the button at whatever scale it had reached.
        animator.cancel();
    }
}
