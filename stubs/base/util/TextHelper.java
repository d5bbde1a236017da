// Stand-in for the utility library's text helper.
package base.util;

public class TextHelper {
    /** The name with its first letter in upper case. */
    public static String formatName(String name) {
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
