// Stand-in for the shrunk physics library's 2-D vector: a thin layer over JBox2D's Vec2.
package e.a.c;

import org.jbox2d.common.Vec2;

public class l {
    public float a;
    public float b;

    public l(float x, float y) {
        a(x, y);
    }

    public void a(float x, float y) {
        a = x;
        b = y;
    }

    public Vec2 toVec2() {
        return new Vec2(a, b);
    }
}
