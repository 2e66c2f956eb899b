/*
 * Holds the menu code constants and a connectivity check used by the activities in this package.
 */
package vs.ca.letsreach.Activity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils_Common {

    public static final int MENU_VOICE = 8201;
    public static final int MENU_TEXT = 8202;
    public static final int MENU_NOTICE_BOARD = 8203;
    public static final int MENU_EVENTS = 8204;
    public static final int MENU_PHOTOS = 8205;
    public static final int MENU_DOCUMENTS = 8206;

    /**
     * Returns true as soon as any network the system knows of is in the CONNECTED state. A missing
     * service, a null array or no connected entry each give false.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();

            if (info != null) {

                for (NetworkInfo networkInfo : info) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED)
                        return true;
                }
            }
        }

        return false;
    }

}
