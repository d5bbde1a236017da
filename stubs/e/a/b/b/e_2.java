// Stand-in for the shrunk physics library's box: a thin layer over JBox2D's PolygonShape.
package e.a.b.b;

import org.jbox2d.collision.shapes.PolygonShape;

public class e_2 extends f {
    public e_2() {
        super(new PolygonShape());
    }

    public void a(float halfWidth, float halfHeight) {
        ((PolygonShape) shape).setAsBox(halfWidth, halfHeight);
    }
}
