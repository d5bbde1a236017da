/*
 * A frame layout that drives a GravityPhysics simulation from its own view lifecycle. A size
 * change records the new dimensions and a changed layout rebuilds walls and bodies. Each draw
 * advances the simulation one step, and that step invalidates the view again, so frames keep
 * coming while physics is enabled. Measuring scales every image child from its drawable's
 * intrinsic size by one factor taken from the available space against design dimensions.
 */
package app.gravity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ikeyboard.theme.simple.blue.R;

public class GravityView extends FrameLayout {
    private GravityPhysics physics;

    public GravityView(Context context) {
        this(context, null);
    }

    public GravityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Frame layouts skip onDraw by default; without this line step would never run.
        setWillNotDraw(false);
        physics = new GravityPhysics(this);
    }

    public void resume() {
        physics.resume();
    }

    public void pause() {
        physics.pause();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One physics step per frame; step invalidates the view, which brings the next onDraw.
        physics.step();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // A layout pass runs onSizeChanged before onLayout, so setSize already holds the new
            // size when the walls are rebuilt here.
            physics.refresh();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measure runs first for all children; the image children are then measured
        // again at the scaled size, which replaces that first result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final float targetWidth = widthSize * 1.0f
                / getResources().getDimensionPixelSize(
                R.dimen.design_gravity_width);
        final float targetHeight = heightSize * 1.0f
                / getResources().getDimensionPixelSize(
                R.dimen.design_gravity_height);
        // The smaller ratio keeps items proportional in both directions. Example: 1080/360 = 3 and
        // 600/300 = 2 give 2, so a 40×40 drawable is measured at 80×80.
        final float ratio = Math.min(targetWidth, targetHeight);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child instanceof ImageView) {
                ImageView imageView = (ImageView) child;
                final Drawable drawable = imageView.getDrawable();
                if (drawable == null) {
                    continue;
                }
                final int intrinsicWidth = drawable.getIntrinsicWidth();
                final int intrinsicHeight = drawable.getIntrinsicHeight();
                int width = (int) (intrinsicWidth * ratio);
                int height = (int) (intrinsicHeight * ratio);
                imageView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Walls are built from these values the next time the physics refreshes.
        physics.setSize(w, h);
    }

    public void setGravity(float x, float y, float z) {
        physics.setGravity(x, y, z);
    }
}
