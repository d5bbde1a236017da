// Stand-in for the shrunk physics library's body type, named as JBox2D's BodyType.
package e.a.d;

public enum c_2 {
    STATIC, DYNAMIC
}
