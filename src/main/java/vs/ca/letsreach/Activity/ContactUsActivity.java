/*
 * Static contact screen: it inflates activity_contact_us inside a ViewPump-wrapped context, and
 * tapping imgback runs the normal back handling.
 */
package vs.ca.letsreach.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import vs.ca.letsreach.R;

public class ContactUsActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapped context lets ViewPump intercept the inflation of this layout, as in the
        // app's other screens.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        ImageView backImageView = findViewById(R.id.imgback);

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
