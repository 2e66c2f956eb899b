package vs.ca.letsreach.utility;

import android.app.ProgressDialog;
import android.content.Context;

import vs.ca.letsreach.R;

public class DialogsUtils {

    public static boolean LoginAs = false;

    public static ProgressDialog showProgressDialog(Context context) {
        ProgressDialog acApplication = new ProgressDialog(context);
        acApplication.setContentView(R.layout.activity_main2);
        acApplication.setCancelable(false);
        acApplication.setProgressStyle(R.style.AVLoadingIndicatorView_Large);
        acApplication.show();
        return acApplication;
    }
}
