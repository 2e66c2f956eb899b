/*
 * Shows the progress dialog for five seconds after creation, then hides it and reveals the text
 * view, which starts out hidden.
 */
package vs.ca.letsreach.Activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import vs.ca.letsreach.R;

public class ProgressActivity extends AppCompatActivity {
    ViewDialog viewDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress);

        final TextView txt = findViewById(R.id.txt);
        txt.setVisibility(View.GONE);

        viewDialog = new ViewDialog(this);
        viewDialog.showDialog();
        // A Handler created without arguments binds to the current thread's looper, here the main
        // thread, so the delayed runnable can change views after 5000 ms.
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        viewDialog.hideDialog();
                        txt.setVisibility(View.VISIBLE);

                    }
                },
                5000);
    }
}
