package app.gravity;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.ikeyboard.theme.simple.blue.R;

import e.a.b.b.e_2;
import e.a.b.b.f;
import e.a.c.l;
import e.a.d.g;
import e.a.d.m;

import java.util.Random;

/**
 * Moves a container's child views from physics bodies kept in each view's
 * gravity_keyboard_body_tag. Positions are in meters of 50 pixels each.
 */
public class GravityPhysics {

    private e.a.d.a_2 topWall;
    private e.a.d.a_2 bottomWall;
    private e.a.d.a_2 leftWall;
    private e.a.d.a_2 rightWall;
    private m world;
    private float bounce = 0.3f;
    private int viewWidth;
    private int viewHeight;
    /**
     * Fixture density for views that carry no density tag.
     */
    private float density = Resources.getSystem().getDisplayMetrics().density;
    private float friction = 0.3f;
    private float scale = 50;
    /**
     * last gravity values.
     */
    private float lastX;
    private float lastY;
    /**
     * counts of consecutive stable sensor readings.
     */
    private int stableCountX;
    private int stableCountY;
    private boolean enabled = true;
    private ViewGroup container;
    private final Random random = new Random();

    public GravityPhysics(ViewGroup container) {
        this.container = container;
    }

    void setSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public void setGravity(float x, float y, float z) {
        if (world != null && world.b() != null) {
            // Only the sign of each axis is kept, as 10 or -10. This runs before the stability
            // check, so it updates even on stable readings.
            world.b().a = (x > 0 ? 10 : -10);
            world.b().b = (y > 0 ? 10 : -10);
        }
        // z serves as the change threshold. Once both axes have been steady for 10 readings, the
        // per-view loop is skipped.
        if (isStable(x, y, z)) {
            return;
        }
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            l gravity = new l(x, y);
            View view = container.getChildAt(i);
            e.a.d.a_2 body = (e.a.d.a_2) view.getTag(R.id.gravity_keyboard_body_tag);
            if (body != null) {
                body.a(gravity, body.g(), true);
            }
        }
    }

    public void refresh() {
        rebuildBodies();
    }

    public void resume() {
        setEnabled(true);
    }

    public void pause() {
        setEnabled(false);
    }

    /**
     * world exists only after rebuildBodies, so step relies on a changed layout having come first.
     */
    public void step() {
        if (!enabled) {
            return;
        }
        world.a(1f / 60f, 3 /*velocity iterations*/, 10 /*position iterations*/);
        final int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            final View view = container.getChildAt(i);
            e.a.d.a_2 tag = (e.a.d.a_2) view.getTag(R.id.gravity_keyboard_body_tag);
            if (tag != null) {
                // Body values are scaled to pixels and treated as the view's center, hence the
                // half-size offset.
                view.setX(toPixels(tag.g().a) - view.getWidth() * .5f);
                view.setY(toPixels(tag.g().b) - view.getHeight() * .5f);
                view.setRotation(toDegrees(tag.a()) % 360);
            }
        }
        // Invalidating makes onDraw call step again, so frames continue until setEnabled(false).
        container.invalidate();
    }

    private boolean isStable(float x, float y, float z) {
        float diffX = Math.abs(x - lastX);
        float diffY = Math.abs(y - lastY);
        // Counters stop at 10. A move of z or more on one axis resets only that axis's count.
        if (diffX < z) {
            if (stableCountX < 10) {
                stableCountX++;
            }
        } else {
            stableCountX = 0;
        }
        if (diffY < z) {
            if (stableCountY < 10) {
                stableCountY++;
            }
        } else {
            stableCountY = 0;
        }
        // lastX and lastY are not updated while stable, so change is measured from the last
        // unstable reading.
        if (stableCountX >= 10 && stableCountY >= 10) {
            return true;
        }
        lastX = x;
        lastY = y;
        return false;
    }

    private void rebuildBodies() {
        // The first build makes the world with (0, 10). Later builds pass the four old walls to
        // the world before making new ones from the current size.
        if (world == null) {
            world = new m(new l(0, 10));
            createTopBottomWalls();
            createSideWalls();
        } else {
            world.a(topWall);
            world.a(bottomWall);
            world.a(leftWall);
            world.a(rightWall);
            createTopBottomWalls();
            createSideWalls();
        }
        int count = container.getChildCount();
        float left = 0 + 0;
        float right = left + container.getWidth();
        float top = 0 + 0;
        float bottom = top + container.getHeight();
        for (int i = 0; i < count; i++) {
            View view = container.getChildAt(i);
            final e.a.d.a_2 tag = (e.a.d.a_2) view.getTag(R.id.gravity_keyboard_body_tag);
            // Views without a body get one. Views with a body get a new one only when clamping
            // moved them back inside the container.
            if (tag == null) {
                addBody(world, view);
            } else if (clampToBounds(left, right, top, bottom, view)) {
                world.a(tag);
                addBody(world, view);
            }
        }
    }

    private boolean clampToBounds(float left, float right, float top,
                                  float bottom, View view) {
        boolean changed = false;
        if (view.getY() < top) {
            changed = true;
            view.setY(top);
        } else if (view.getY() + view.getHeight() > bottom) {
            changed = true;
            view.setY(bottom - view.getHeight());
        }
        if (view.getX() < left) {
            changed = true;
            view.setX(left);
        } else if (view.getX() + view.getWidth() > right) {
            changed = true;
            view.setX(right - view.getWidth());
        }
        return changed;
    }

    private void createTopBottomWalls() {
        final e.a.d.b_2 bodyDef = new e.a.d.b_2();
        bodyDef.a = e.a.d.c_2.STATIC;
        final e_2 shape = new e_2();
        final float halfScreenWidth = toMeters(viewWidth);
        final float halfScreenHeight = toMeters(scale);
        shape.a(halfScreenWidth, halfScreenHeight);
        final g fixtureDef = new g();
        fixtureDef.a = shape;
        fixtureDef.e = (0.5f);
        fixtureDef.c = 0.3f;
        fixtureDef.d = 0.5f;
        // With scale 50 the top wall sits 1 meter above 0 and the bottom wall 1 meter past
        // viewHeight: 800 px gives 17.
        bodyDef.c.a(0, -halfScreenHeight);
        topWall = world.a(bodyDef);
        topWall.a(fixtureDef);
        bodyDef.c.a(0, toMeters(viewHeight) + halfScreenHeight);
        bottomWall = world.a(bodyDef);
        bottomWall.a(fixtureDef);
    }

    private void createSideWalls() {
        final float width = toMeters(scale);
        final float height = toMeters(viewHeight);

        final e.a.d.b_2 bodyDef = new e.a.d.b_2();
        bodyDef.a = (e.a.d.c_2.STATIC);
        final e_2 shape = new e_2();
        shape.a(width, height);
        final g fixtureDef = new g();
        fixtureDef.a = shape;
        fixtureDef.e = 0.5f;
        fixtureDef.c = 0.3f;
        fixtureDef.d = (0.5f);
        bodyDef.c.a(-width, height);
        leftWall = world.a(bodyDef);
        leftWall.a(fixtureDef);
        bodyDef.c.a(toMeters(viewWidth) + toMeters(scale), 0);
        rightWall = world.a(bodyDef);
        rightWall.a(fixtureDef);
    }

    /**
     * 200 pixels give 4 meters.
     */
    private float toMeters(float pixels) {
        return pixels / scale;
    }

    private float toPixels(float meters) {
        return meters * scale;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        container.invalidate();
    }

    private float toDegrees(float radians) {
        // Uses 3.14, so pi radians give about 180.09 degrees.
        return radians / 3.14f * 180;
    }

    private void addBody(m world, View view) {
        final e.a.d.b_2 bodyDef = new e.a.d.b_2();
        bodyDef.a(e.a.d.c_2.DYNAMIC);
        // The body starts at the view's center, in meters.
        bodyDef.c.a(toMeters(view.getX() + view.getWidth() * .5f),
                toMeters(view.getY() + view.getHeight() * .5f));
        Object tag = view.getTag(R.id.gravity_keyboard_view_circle_tag);
        // The circle tag must hold a Boolean and the density tag a Float. Other types throw
        // ClassCastException.
        final boolean isCircle = (tag != null && ((boolean) tag));
        final f shape = isCircle ? createCircleShape(view) : createRectShape(view);
        final g fixtureDef = new g();
        fixtureDef.a(shape);
        fixtureDef.c = bounce;
        fixtureDef.d = friction;
        Object tag1 = view.getTag(R.id.gravity_keyboard_view_density_tag);
        // Tag or system density times 239/360: 2.0 gives about 1.33.
        fixtureDef.e = (tag1 != null ? (float) tag1 : density) * 239f / 360;
        final e.a.d.a_2 body = world.a(bodyDef);
        body.a(fixtureDef);
        view.setTag(R.id.gravity_keyboard_body_tag, body);

        // Each new body gets a random value from -50 to 49 on each axis.
        body.a(new l(random.nextInt(100) - 50,
                random.nextInt(100) - 50), body.g(), true);
    }

    private f createRectShape(View view) {
        e_2 shape = new e_2();
        final float halfWidth = view.getWidth() * .5f;
        final float halfHeight = view.getHeight() * .5f;
        shape.a(toMeters(halfWidth), toMeters(halfHeight));
        return shape;
    }

    private f createCircleShape(View view) {
        f shape = new e.a.b.b.b_2();
        shape.a(toMeters(view.getWidth() * .5f));
        return shape;
    }
}
