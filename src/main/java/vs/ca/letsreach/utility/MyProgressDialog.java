/*
 * Keeps one app-wide progress dialog. show replaces any current dialog with a non-cancelable one
 * whose message comes from a string resource, and dismiss closes it and clears the reference.
 */
package vs.ca.letsreach.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

public class MyProgressDialog {

    private static ProgressDialog progressDialog = null;

    public static void dismiss() {
        // A dialog that exists but is not showing stays referenced until the next show dismisses
        // and replaces it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    public static void show(Context context, int messageResId) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        int dialogTheme;
        // From API 23 the Material light dialog theme is used; older versions fall back to the
        // Holo light theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dialogTheme = android.R.style.Theme_Material_Light_Dialog;
        } else {
            dialogTheme = ProgressDialog.THEME_HOLO_LIGHT;
        }



       progressDialog = new ProgressDialog(context, dialogTheme);

        progressDialog.setMessage(context.getResources().getString(messageResId));
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

}
