/*
 * Shows one image message full screen from the extras ImageCircular puts into its launch intent. A
 * "new" marker appears when IMAGE_APP_READ is "0", the description appears only when it is
 * non-empty, and the time is always shown. loadImage has Glide fetch IMAGE_CONTENT as a bitmap and
 * puts that same bitmap into both a plain ImageView and a zoomable view.
 */
package vs.ca.letsreach.Activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jsibbold.zoomage.ZoomageView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import vs.ca.letsreach.R;

public class ImagePopup extends AppCompatActivity {
    /**
     * Zoomable view that receives the same bitmap as fullImage.
     */
    private ZoomageView zoomImage;
    ImageView backButton,fullImage;

    TextView timeView,newText,descriptionText;
    String imageUrl,time,isAppRead,description;
    ProgressBar progressBar;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump take part in view inflation here as well.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_popup);

        backButton = findViewById(R.id.imgback);
        fullImage = findViewById(R.id.img_fullview);
        zoomImage = findViewById(R.id.img_zoomfullview);

        timeView = findViewById(R.id.txt_time);
        newText = findViewById(R.id.txt_new);
        descriptionText = findViewById(R.id.txt_description);
        progressBar = findViewById(R.id.progress);

        isAppRead = getIntent().getStringExtra("IMAGE_APP_READ");
        Log.d("isappread_log",isAppRead);

        // Only the exact string "0" shows the marker; any other value hides it. The value is the
        // read state at the moment of the tap.
        if (isAppRead.equals("0")){
            newText.setVisibility(View.VISIBLE);
        }else {
            newText.setVisibility(View.GONE);
        }

        description = getIntent().getStringExtra("IMAGE_DESCRIPTION");
        // An empty description hides the text view instead of leaving a blank area.
        if (description.equals("")){
            descriptionText.setVisibility(View.GONE);
        }else {
            descriptionText.setVisibility(View.VISIBLE);
            descriptionText.setText(description);
        }

        time = getIntent().getStringExtra("IMAGE_TIME");
        timeView.setText(time);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        loadImage();

    }

    private void loadImage() {
        imageUrl = getIntent().getStringExtra("IMAGE_CONTENT");

        // asBitmap makes Glide hand over a decoded Bitmap that both views can share, and
        // thumbnail(0.5f) also requests a half-size version of the same image.
        Glide.with(this)
                .load(imageUrl)
                .asBitmap()
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                          @Override
                          public void onLoadFailed(final Exception e, final Drawable errorDrawable) {
                              super.onLoadFailed(e, errorDrawable);
                              // On failure the progress bar is made visible rather than hidden.
                              progressBar.setVisibility(View.VISIBLE);
                          }

                          @Override
                          public void onResourceReady(final Bitmap resource,
                                                      final GlideAnimation glideAnimation) {
                              // Can run first for the half-size thumbnail and again for the full
                              // image, and each call replaces the bitmap in both views.
                              progressBar.setVisibility(View.GONE);
                              fullImage.setImageBitmap(resource);
                              zoomImage.setImageBitmap(resource);
                          }
                      }
                );
    }
}
