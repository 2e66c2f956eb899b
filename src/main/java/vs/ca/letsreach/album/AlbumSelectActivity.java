/*
 * Lets the user pick images from the device's shared image store and hands their paths back to the
 * caller. onCreate fills imageList once from a MediaStore query, then an inner adapter shows that
 * list in a three-column grid. Ticking a cell's checkbox, or tapping its picture, adds or removes
 * that path in selectedImages, which the activity and the adapter share, and updateSelection then
 * refreshes the count text and the Done button. When the query finds nothing, an alert closes the
 * screen once OK is pressed.
 */
package vs.ca.letsreach.album;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.util.ArrayList;

import vs.ca.letsreach.R;

/**
 * Grid of the device's images. The user ticks several and Done returns their file paths, in the
 * order ticked, as the string list "images". Back returns RESULT_CANCELED.
 */
public class AlbumSelectActivity extends AppCompatActivity {

    ImageView backImage;
    TextView selectCountText;
    RecyclerView imageRecycler;
    Button doneButton;
    /**
     * Paths from loadImages, in query order. The adapter keeps this same list object, so it is
     * filled once in onCreate before the adapter is created.
     */
    ArrayList<String> imageList = new ArrayList<String>();
    /**
     * Ticked paths in the order ticked, with no duplicates. The listener skips a path that is
     * already present, and remove drops a path by value, so unticking B from [A, B, C] gives [A,
     * C].
     */
    ArrayList<String> selectedImages = new ArrayList<String>();
    AlbumAdapter albumAdapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that its inflation interceptors apply to every
        // view this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_select);
        backImage = findViewById(R.id.imgback);
        selectCountText = findViewById(R.id.txtselcount);
        imageRecycler = findViewById(R.id.rvalbum);
        doneButton = findViewById(R.id.btndone);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Passes the selection list itself under the "images" key, so the caller receives
                // the paths in the order they were ticked.
                intent.putStringArrayListExtra("images", selectedImages);
                Log.d("images", String.valueOf(selectedImages));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Must run before the adapter is built and before the empty check below, because both read
        // the list it fills.
        loadImages();
        albumAdapter = new AlbumAdapter(imageList, AlbumSelectActivity.this);
        imageRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        imageRecycler.setAdapter(albumAdapter);

        // With no images the grid stays empty, and the alert's only button finishes the activity.
        if (imageList.size() == 0) {
            alert("No Images Found");
        }
    }

    /**
     * Reads the file path of every image in the shared image store, newest first.
     */
    private void loadImages() {
        String[] projection = {MediaStore.Images.Media.DATA};
        // Queries only the DATA column, sorted by DATE_ADDED descending so the newest image comes
        // first. A null cursor leaves imageList empty, which leads to the "No Images Found" alert.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(column_index);
                // Skips rows with a null path and rows whose file is no longer on disk, so every
                // cell points at a file Glide can load.
                if (path != null && new File(path).exists()) {
                    imageList.add(path);
                }
            }
            cursor.close();
        }
        Log.d("imagecount", String.valueOf(imageList.size()));
    }

    /**
     * Done is enabled only while at least one image is ticked.
     */
    private void updateSelection() {
        // For example, two ticks show "2 Selected" and enable Done; unticking both shows "0
        // Selected" and disables it.
        selectCountText.setText(selectedImages.size() + " Selected");
        doneButton.setEnabled(selectedImages.size() > 0);
    }

    private void alert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // The dialog cannot be dismissed with back or an outside tap, so OK is the only way out
        // and it finishes the screen.
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * Adapter over the image paths. It reads and changes the outer activity's selectedImages
     * directly, so a cell's tick state always comes from that list and not from the holder.
     */
    public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.MyViewHolder> {

        private ArrayList<String> imagePaths;
        Context context;

        public AlbumAdapter(ArrayList<String> imagePaths, Context context) {
            this.imagePaths = imagePaths;
            this.context = context;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView albumImage;
            CheckBox checkBox;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                albumImage = itemView.findViewById(R.id.imgalbum);
                checkBox = itemView.findViewById(R.id.cbalbum);
            }
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_select_item, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
            final String imagePath = imagePaths.get(position);
            // Loads the file through a file Uri into the cell, so a recycled holder gets the
            // picture for its new position.
            Glide.with(context).load(Uri.fromFile(new File(imagePath))).into(holder.albumImage);
            // The listener is detached before setChecked so that restoring a recycled cell fires
            // no add or remove.
            holder.checkBox.setOnCheckedChangeListener(null);
            // The tick is worked out again from selectedImages on every bind, so scrolling neither
            // loses a selection nor invents one.
            holder.checkBox.setChecked(selectedImages.contains(imagePath));
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Keeps the list free of duplicates if a checked event repeats for a path
                        // that is already selected.
                        if (!selectedImages.contains(imagePath)) {
                            selectedImages.add(imagePath);
                        }
                    } else {
                        selectedImages.remove(imagePath);
                    }
                    updateSelection();
                }
            });
            holder.albumImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flipping the checkbox fires the listener above, so a tap on the picture
                    // updates the selection exactly as a direct tick does.
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                }
            });
        }

        @Override
        public int getItemCount() {
            return imagePaths.size();
        }
    }
}
