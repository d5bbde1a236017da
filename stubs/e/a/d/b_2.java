// Stand-in for the shrunk physics library's body definition, read by m into JBox2D's BodyDef.
package e.a.d;

import e.a.c.l;

public class b_2 {
    public c_2 a = c_2.STATIC;
    public final l c = new l(0, 0);

    public void a(c_2 type) {
        a = type;
    }
}
