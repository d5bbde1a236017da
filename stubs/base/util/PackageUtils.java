// Stand-in for the utility library's package helpers, over Android's PackageManager.
package base.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {
    /** 0 when the package is not installed. */
    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The package name when the package is not installed. */
    public static String getAppName(Context context, String packageName) {
        final PackageManager manager = context.getPackageManager();
        try {
            return manager.getApplicationLabel(manager.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }
}
