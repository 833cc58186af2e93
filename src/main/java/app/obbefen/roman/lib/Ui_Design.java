/*
 * Turns the light-status-bar flag on or off for an activity's decor view by reading the current
 * system UI flags and setting or clearing only that bit. Below API 23 both methods do nothing.
 */
package app.obbefen.roman.lib;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class Ui_Design {

    //فعال کردن استاتوس بار در حالت خاکستری
    public static void setLightStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Reading the flags first, then changing one bit and writing them back, keeps the
            // other visibility flags as they were.
            int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    //فعال کردن استاتوس بار در حالت سیاه
    public static void clearLightStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

}
