// Stand-in for the shrunk physics library's circle: a thin layer over JBox2D's CircleShape.
package e.a.b.b;

import org.jbox2d.collision.shapes.CircleShape;

public class b_2 extends f {
    public b_2() {
        super(new CircleShape());
    }
}
