/*
 * Shows the signed-in user's profile page in a WebView and keeps a progress dialog up while the
 * page loads. The member id is used when DialogsUtils.LoginAs is true, and the management id
 * otherwise.
 */
package vs.ca.letsreach.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;
import vs.ca.letsreach.utility.DialogsUtils;

public class ProfileActivity extends AppCompatActivity {
    String memberId;
    ViewDialog viewDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        ImageView backImageView= findViewById(R.id.imgback);
        final WebView myWebView = findViewById(R.id.webview);

        if(DialogsUtils.LoginAs) {
            memberId = SharedPreference_Class.getSH_Memeber_id(this);
        }else {
            memberId = SharedPreference_Class.getSH_Management_id(this);
        }
        Log.d("memberid",memberId);

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        viewDialog = new ViewDialog(this);

        final ViewDialog progressdialog=viewDialog;

        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // showDialog runs on every progress update, and the dialog is hidden only once
                // progress reaches 100.
                progressdialog.showDialog();

                // WebView reports progress from 0 to 100, while the activity progress scale runs
                // from 0 to 10000, so 45 becomes 4500.
                ProfileActivity.this.setProgress(newProgress * 100);

                if(newProgress == 100){
                    //hide progressbar
                   progressdialog.hideDialog();

                }
            }
        };

        myWebView.setWebChromeClient(webChromeClient);
        // JavaScript is enabled for the profile page, and the chosen id is appended as its id
        // query parameter.
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setBuiltInZoomControls(true);
        myWebView.loadUrl("https://portal.example/Dashboard/UserProfile?id="+memberId);

    }
}
