// Stand-in for the keyboard-detection library's keyboards: placeholder package names.
package ime.detect.model;

public class KeyboardThemes {
    public static final String KEYBOARD_THEME_KIKA = "placeholder.keyboard.kika";
    public static final String KEYBOARD_THEME_PRO = "placeholder.keyboard.pro";
    public static final String KEYBOARD_THEME_IKEY = "placeholder.keyboard.ikey";
}
