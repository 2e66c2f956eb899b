/*
 * Wraps one borderless, non-cancellable progress dialog built from the activity_indicator layout.
 * The dialog is created on the first show and reused by later show and hide calls on the same
 * instance.
 */
package vs.ca.letsreach.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import vs.ca.letsreach.R;

public class ViewDialog {

    Activity activity;
    Dialog dialog;
    Context context;

    /**
     * Each constructor sets only its own field. showDialog builds from the activity passed here,
     * and showDialog1 builds from the context passed to the other constructor.
     */
    public ViewDialog(Activity activity) {
        this.activity = activity;
    }

    public ViewDialog(Context context) {
        this.context = context;
    }

    /**
     * Does nothing if the dialog was never built or is not showing, so it can be called before or
     * after showDialog.
     */
    public void hideDialog() {
        if (dialog != null && dialog.isShowing()) {

            dialog.dismiss();
            dialog.cancel();

        }
    }

    public void showDialog() {

        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.activity_indicator);
            // A transparent window background leaves only the indicator layout visible over the
            // screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }

    public void showDialog1() {

        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.activity_indicator);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }

}
