/*
 * Runs a 2D rigid-body simulation with the JBox2D library and uses it to move the child views of a
 * container. Each child gets a dynamic body, stored in the view's tag, with its shape and density
 * taken from other view tags. Four static walls just outside the container keep the bodies inside.
 * Sensor readings from setGravity flip the world gravity and push every body. step advances the
 * world and copies body positions back onto the views. setSize must be called before refresh,
 * because the walls are built from the stored size, and refresh must run before step so that the
 * world exists.
 */
package app.gravity;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.ikeyboard.theme.simple.blue.R;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.collision.shapes.Shape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

import java.util.Random;

public class GravityPhysics {

    /**
     * The four static boundary bodies of the current world; rebuildBodies destroys and recreates
     * them each time the bodies are refreshed, so they always match the latest viewWidth and
     * viewHeight.
     */
    private Body topWall;
    private Body bottomWall;
    private Body leftWall;
    private Body rightWall;
    private World world;
    /**
     * Restitution for the item bodies only; the walls set their own restitution of 0.3 and
     * friction of 0.5.
     */
    private float bounce = 0.3f;
    private int viewWidth;
    private int viewHeight;
    /**
     * Display density, used as the fixture density of any view that has no density tag.
     */
    private float density = Resources.getSystem().getDisplayMetrics().density;
    private float friction = 0.3f;
    /**
     * Pixels per meter for every pixel/meter conversion, so 50 px is 1 m; it is also passed
     * through toMeters as the wall half-thickness, which gives 1 m.
     */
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
    /**
     * Each counter climbs by one per reading whose change is below the threshold, stops at 10 and
     * drops back to 0 on a larger change.
     */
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

    /**
     * The third argument is not used as a vector component; isStable treats it as the change
     * threshold. World gravity is set before the stability check, so even a stable reading still
     * flips the gravity direction.
     */
    public void setGravity(float x, float y, float z) {
        if (world != null && world.getGravity() != null) {
            // Only the sign of the reading is kept: x = 3.2 and y = -0.4 give gravity (10, -10),
            // whatever the magnitudes.
            world.getGravity().x = (x > 0 ? 10 : -10);
            world.getGravity().y = (y > 0 ? 10 : -10);
        }
        // Once both axes have stayed steady for 10 readings, no more impulses are applied until a
        // reading changes by at least the threshold.
        if (isStable(x, y, z)) {
            return;
        }
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            // The raw reading becomes an impulse at each body's center of mass, so larger tilts
            // push harder; children without a body tag are skipped.
            Vec2 gravity = new Vec2(x, y);
            View view = container.getChildAt(i);
            Body body = (Body) view.getTag(R.id.gravity_keyboard_body_tag);
            if (body != null) {
                body.applyLinearImpulse(gravity, body.getWorldCenter());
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
     * Called from the view's onDraw, so the simulation advances once per frame while enabled. The
     * world must already exist.
     */
    public void step() {
        if (!enabled) {
            return;
        }
        // A fixed 1/60 s step per call, whatever the real frame interval.
        world.step(1f / 60f, 3 /*velocity iterations*/, 10 /*position iterations*/);
        final int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            final View view = container.getChildAt(i);
            Body body = (Body) view.getTag(R.id.gravity_keyboard_body_tag);
            if (body != null) {
                // Box2D gives the center, while a view's x and y are its top-left corner: a center
                // at 3 m is 150 px, so an 80 px wide view is placed at x = 110.
                view.setX(toPixels(body.getWorldCenter().x) - view.getWidth() * .5f);
                view.setY(toPixels(body.getWorldCenter().y) - view.getHeight() * .5f);
                view.setRotation(toDegrees(body.getAngle()) % 360);
            }
        }
        // Invalidating asks for another draw, and onDraw calls step again; this keeps the
        // animation running until setEnabled(false) stops the steps.
        container.invalidate();
    }

    /**
     * Compares each axis with the last stored reading. Example with threshold z = 0.5: last x 1.0
     * and new x 1.3 differ by 0.3, so the X count goes up; a new x of 1.6 resets it to 0.
     */
    private boolean isStable(float x, float y, float z) {
        float diffX = Math.abs(x - lastX);
        float diffY = Math.abs(y - lastY);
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
        // When stable, the last values are not updated, so slow drift is measured against the last
        // unstable reading and finally resets the counters once it reaches the threshold.
        if (stableCountX >= 10 && stableCountY >= 10) {
            return true;
        }
        lastX = x;
        lastY = y;
        return false;
    }

    /**
     * Builds the world on first use and afterwards replaces only the walls. It gives bodies to
     * children that lack one, and recreates the bodies of any child found outside the container
     * bounds.
     */
    private void rebuildBodies() {
        if (world == null) {
            // Initial gravity points toward larger y, which is down in view coordinates.
            world = new World(new Vec2(0, 10));
            createTopBottomWalls();
            createSideWalls();
        } else {
            world.destroyBody(topWall);
            world.destroyBody(bottomWall);
            world.destroyBody(leftWall);
            world.destroyBody(rightWall);
            createTopBottomWalls();
            createSideWalls();
        }
        int count = container.getChildCount();
        float left = 0;
        float right = left + container.getWidth();
        float top = 0;
        float bottom = top + container.getHeight();
        for (int i = 0; i < count; i++) {
            View view = container.getChildAt(i);
            final Body body = (Body) view.getTag(R.id.gravity_keyboard_body_tag);
            if (body == null) {
                addBody(world, view);
            } else if (clampToBounds(left, right, top, bottom, view)) {
                world.destroyBody(body);
                addBody(world, view);
            }
        }
    }

    /**
     * Moves the view inside the rectangle on each axis and returns whether it moved. Example:
     * bottom 800, y 780 and height 60 end at 840, so y becomes 740. A view larger than the
     * rectangle is aligned to the top or left edge only.
     */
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
        final BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.STATIC;
        final PolygonShape shape = new PolygonShape();
        // The half-width equals the full view width, so each horizontal wall is twice the view
        // width and centered at x = 0, which covers the whole top and bottom edges.
        final float halfWidth = toMeters(viewWidth);
        final float halfHeight = toMeters(scale);
        shape.setAsBox(halfWidth, halfHeight);
        final FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 0.5f;
        fixtureDef.restitution = 0.3f;
        fixtureDef.friction = 0.5f;
        // Centers the wall one half-thickness above y = 0, so its lower face lies on the top edge;
        // the bottom wall mirrors this below viewHeight.
        bodyDef.position.set(0, -halfHeight);
        topWall = world.createBody(bodyDef);
        topWall.createFixture(fixtureDef);
        bodyDef.position.set(0, toMeters(viewHeight) + halfHeight);
        bottomWall = world.createBody(bodyDef);
        bottomWall.createFixture(fixtureDef);
    }

    private void createSideWalls() {
        final float width = toMeters(scale);
        final float height = toMeters(viewHeight);

        final BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.STATIC;
        final PolygonShape shape = new PolygonShape();
        shape.setAsBox(width, height);
        final FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 0.5f;
        fixtureDef.restitution = 0.3f;
        fixtureDef.friction = 0.5f;
        bodyDef.position.set(-width, height);
        leftWall = world.createBody(bodyDef);
        leftWall.createFixture(fixtureDef);
        // The right wall's center sits one half-thickness beyond the right edge, so its inner face
        // lies on the edge.
        bodyDef.position.set(toMeters(viewWidth) + toMeters(scale), 0);
        rightWall = world.createBody(bodyDef);
        rightWall.createFixture(fixtureDef);
    }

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
        return radians / 3.14f * 180;
    }

    /**
     * Creates a dynamic body centered on the view's current layout position and links it to the
     * view through the body tag, which step and setGravity read.
     */
    private void addBody(World world, View view) {
        final BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.DYNAMIC;
        bodyDef.position.set(toMeters(view.getX() + view.getWidth() * .5f),
                toMeters(view.getY() + view.getHeight() * .5f));
        Object circleTag = view.getTag(R.id.gravity_keyboard_view_circle_tag);
        // The circle tag must hold a Boolean; a missing tag means a box shape.
        final boolean isCircle = (circleTag != null && ((boolean) circleTag));
        final Shape shape = isCircle ? createCircleShape(view) : createRectShape(view);
        final FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.restitution = bounce;
        fixtureDef.friction = friction;
        Object densityTag = view.getTag(R.id.gravity_keyboard_view_density_tag);
        // A density tag, if present, must hold a Float; otherwise the display density is used.
        // Either value is scaled by the same constant factor.
        fixtureDef.density = (densityTag != null ? (float) densityTag : density) * 239f / 360;
        final Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        view.setTag(R.id.gravity_keyboard_body_tag, body);

        // Each impulse component is a whole number from -50 to 49, so new bodies start moving in
        // scattered directions.
        body.applyLinearImpulse(new Vec2(random.nextInt(100) - 50,
                random.nextInt(100) - 50), body.getWorldCenter());
    }

    private Shape createRectShape(View view) {
        PolygonShape shape = new PolygonShape();
        final float halfWidth = view.getWidth() * .5f;
        final float halfHeight = view.getHeight() * .5f;
        shape.setAsBox(toMeters(halfWidth), toMeters(halfHeight));
        return shape;
    }

    private Shape createCircleShape(View view) {
        Shape shape = new CircleShape();
        // The radius comes from the width alone, so a view that is not square gets a circle as
        // wide as the view.
        shape.setRadius(toMeters(view.getWidth() * .5f));
        return shape;
    }
}
