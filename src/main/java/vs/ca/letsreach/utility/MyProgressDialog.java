package vs.ca.letsreach.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

public class MyProgressDialog {

    private static ProgressDialog progressDialog = null;

    public static void dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    public static void show(Context context, int int_message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        int builderDarkTheme;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builderDarkTheme = android.R.style.Theme_Material_Light_Dialog;
        } else {
            builderDarkTheme = ProgressDialog.THEME_HOLO_LIGHT;
        }



       progressDialog = new ProgressDialog(context, builderDarkTheme);

        progressDialog.setMessage(context.getResources().getString(int_message));
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

}
