/*
 * Shows a grid or list of images from local file paths, loading each into its row through Glide
 * from a file URI. setItems swaps the path list.
 */
package vs.ca.letsreach.Adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import vs.ca.letsreach.R;

public class imageListAdapter extends RecyclerView.Adapter<imageListAdapter.MyViewHolder> {

    /**
     * Absolute file paths; each becomes a file URI when bound.
     */
    private ArrayList<String> imagePaths;
    Context context;

    public imageListAdapter(ArrayList<String> imagePaths, Context context) {
        this.imagePaths = imagePaths;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    @Override
    public void onBindViewHolder(@NonNull imageListAdapter.MyViewHolder holder, int position) {
        Log.d("listsizeeee", String.valueOf(imagePaths.size()));
        // Paths are wrapped as file URIs, so each entry must be a local path rather than a web
        // URL.
        String imagePath = imagePaths.get(position);
        Uri imageUri = Uri.fromFile(new File(imagePath));
        Log.d("imguri", String.valueOf(imagePath));
        // Glide loads off the main thread and cancels an earlier load into the same recycled
        // ImageView.
        Glide.with(context).load(imageUri).into(holder.imgImages);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallerylist_image, parent, false);
        return new MyViewHolder(itemView);
    }



    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgImages;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            imgImages = itemView.findViewById(R.id.list_image);
        }
    }

    /**
     * Swaps the backing list without notifying the RecyclerView, so rows change only after the
     * adapter is notified.
     */
    public void setItems(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

}
