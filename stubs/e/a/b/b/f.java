// Stand-in for the shrunk physics library's shape: a thin layer over JBox2D's Shape.
package e.a.b.b;

import org.jbox2d.collision.shapes.Shape;

public abstract class f {
    public final Shape shape;

    protected f(Shape shape) {
        this.shape = shape;
    }

    public void a(float radius) {
        shape.setRadius(radius);
    }
}
