// Stand-in for the shrunk physics library's fixture definition, handed on as JBox2D's FixtureDef.
package e.a.d;

import org.jbox2d.dynamics.FixtureDef;

import e.a.b.b.f;

public class g {
    public f a;
    /** Restitution. */
    public float c;
    /** Friction. */
    public float d;
    /** Density. */
    public float e;

    public void a(f shape) {
        a = shape;
    }

    FixtureDef toFixtureDef() {
        final FixtureDef def = new FixtureDef();
        def.shape = a.shape;
        def.restitution = c;
        def.friction = d;
        def.density = e;
        return def;
    }
}
