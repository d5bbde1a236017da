// Stand-in for the shrunk physics library's world: a thin layer over JBox2D's World.
package e.a.d;

import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.World;

import e.a.c.l;

public class m {
    private final l gravity;
    private final World world;

    public m(l gravity) {
        this.gravity = gravity;
        world = new World(gravity.toVec2());
    }

    /** The gravity of the next step: what is set on it is read by a(dt, ...). */
    public l b() {
        return gravity;
    }

    public void a(float dt, int velocityIterations, int positionIterations) {
        world.setGravity(gravity.toVec2());
        world.step(dt, velocityIterations, positionIterations);
    }

    public a_2 a(b_2 def) {
        final BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.valueOf(def.a.name());
        bodyDef.position.set(def.c.toVec2());
        return new a_2(world.createBody(bodyDef));
    }

    public void a(a_2 body) {
        world.destroyBody(body.body);
    }
}
