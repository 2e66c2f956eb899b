/*
 * Binds dated image messages into RecyclerView rows, one row per Text_datewiseClass item. Each
 * bind fills the date, day and time and starts a Glide load of the item's content into the row
 * image. It also sets the unread badge and the description from the item. The full view label
 * becomes visible only after the image has loaded, and a tap on it opens GetImagewise_POPUP with
 * the whole item as the "Image" extra.
 */
package vs.ca.letsreach.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.ArrayList;

import vs.ca.letsreach.Activity.GetImagewise_POPUP;
import vs.ca.letsreach.ModelClass.Text_datewiseClass;
import vs.ca.letsreach.R;

/**
 * Keeps the caller's list and context; items are read by position on every bind, and the count is
 * the list's current size.
 */
public class DateWise_Image_Adapter extends RecyclerView.Adapter<DateWise_Image_Adapter.MyViewHolder> {
    ArrayList<Text_datewiseClass> items;
    Context context;
    public DateWise_Image_Adapter(ArrayList<Text_datewiseClass> items, Context context) {
        this.items = items;
        this.context=context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
       final Text_datewiseClass item=items.get(position);
       holder.dateText.setText(item.getDate());
        holder.dayText.setText(item.getDay());
        holder.timeText.setText(item.getTime());

        // Loads the image as a Bitmap through a target on the row's image view, so a new load for
        // a reused row cancels the one it started for its earlier item; the view is still filled
        // in by hand. thumbnail(0.5f) shows a half-size version first. DiskCacheStrategy.ALL
        // caches both the source and the resized result.
        Glide.with(context)
                .load(item.getContent())
                .asBitmap()
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new BitmapImageViewTarget(holder.contentImage) {

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // On failure the full view link is hidden, since there is no image to
                        // open.
                        holder.fullViewText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                        // Only a successful load hides the spinner and offers the full view link.
                        holder.contentImage.setImageBitmap(bitmap);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.fullViewText.setVisibility(View.VISIBLE);
                    }
                });
        // An app read flag of "0" marks the item unread and shows the badge; any other value hides
        // it.
        if(item.getIsAppRead().equals("0")){
                holder.newBadgeText.setVisibility(View.VISIBLE);
            }
            else {
                holder.newBadgeText.setVisibility(View.GONE);
            }
        // An empty description hides the field, so a reused row does not keep an earlier item's
        // text on show.
        if(!item.getDescription().equals("")) {
            Log.d("msgdescription",item.getDescription());
            holder.descriptionText.setVisibility(View.VISIBLE);
            holder.descriptionText.setText(item.getDescription());
        }
        else {
            holder.descriptionText.setVisibility(View.GONE);
        }

        // The listener is set on every bind, so the click always carries the item now bound to
        // this row.
        holder.fullViewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GetImagewise_POPUP.class);
                intent.putExtra("Image", item);
                context.startActivity(intent);
            }
        });
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.datewise_imagelist, parent, false);
        return new MyViewHolder(view);
    }
    /**
     * Looks up the row's views once per inflated layout, so each bind avoids repeated findViewById
     * calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView dateText, dayText, timeText, newBadgeText,fullViewText,descriptionText;
        ProgressBar progressBar;
        ImageView contentImage;
        public MyViewHolder(View v) {
            super(v);
            dateText = v.findViewById(R.id.txt_date);
            dayText = v.findViewById(R.id.txt_day);
            timeText = v.findViewById(R.id.txt_time);
            contentImage= v.findViewById(R.id.imageview_1);
            newBadgeText= v.findViewById(R.id.txt_new);
            fullViewText= v.findViewById(R.id.txt_fullview);
            descriptionText= v.findViewById(R.id.txt_description);
            progressBar= v.findViewById(R.id.progress);
        }
    }
}
