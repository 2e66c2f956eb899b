/*
 * Holds a global LoginAs flag and a helper that creates, shows and returns a non-cancelable
 * ProgressDialog. The caller must keep the returned dialog to dismiss it.
 */
package vs.ca.letsreach.utility;

import android.app.ProgressDialog;
import android.content.Context;

import vs.ca.letsreach.R;

public class DialogsUtils {

    public static boolean LoginAs = false;

    public static ProgressDialog showProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setContentView(R.layout.activity_main2);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(R.style.AVLoadingIndicatorView_Large);
        progressDialog.show();
        return progressDialog;
    }
}
