// Stand-in for the shrunk physics library's body: a thin layer over JBox2D's Body.
package e.a.d;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;

import e.a.c.l;

public class a_2 {
    final Body body;

    a_2(Body body) {
        this.body = body;
    }

    public void a(g def) {
        body.createFixture(def.toFixtureDef());
    }

    /** JBox2D wakes the body on every impulse, so wake is always honoured. */
    public void a(l impulse, l point, boolean wake) {
        body.applyLinearImpulse(impulse.toVec2(), point.toVec2());
    }

    public l g() {
        final Vec2 center = body.getWorldCenter();
        return new l(center.x, center.y);
    }

    public float a() {
        return body.getAngle();
    }
}
