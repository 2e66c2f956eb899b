/*
 * Shows image messages as rows with date, time, day, an optional description, a new mark and the
 * image itself, loaded with Glide. Row taps go through bind to the OnMsgItemClickListener given to
 * the constructor, which receives that row's MessageModel. The progress bar and the full-view
 * label follow the image load: on success the bar is hidden and the label is shown.
 */
package vs.ca.letsreach.Adapter;

import android.content.Context;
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

import vs.ca.letsreach.Interface.OnMsgItemClickListener;
import vs.ca.letsreach.ModelClass.MessageModel;
import vs.ca.letsreach.R;

public class ImageCircularAdapter extends RecyclerView.Adapter<ImageCircularAdapter.MyViewHolder> {
    private ArrayList<MessageModel> imgdatelist;
    private Context context;
    /**
     * Receives the tapped row's message; one listener is shared by all rows.
     */
    OnMsgItemClickListener itemClickListener;

    public ImageCircularAdapter(ArrayList<MessageModel> imgdatelist, Context context,OnMsgItemClickListener itemClickListener) {
        this.imgdatelist = imgdatelist;
        this.context = context;
        this.itemClickListener=itemClickListener;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView cardImageView;
        TextView dateView, dayView;
        TextView timeView,newView,fullViewText;
        ProgressBar progressBar;
        TextView descriptionView;


        public MyViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.txt_date);
            timeView = itemView.findViewById(R.id.txt_time);
            newView = itemView.findViewById(R.id.txt_new);
            cardImageView = itemView.findViewById(R.id.card_image_view);
            dayView = itemView.findViewById(R.id.txt_day);
            progressBar = itemView.findViewById(R.id.progress);
            fullViewText= itemView.findViewById(R.id.txt_fullview);
            descriptionView = itemView.findViewById(R.id.txt_description);
        }
        /**
         * Called on every bind, so the new listener replaces the one set for the row's earlier
         * message.
         */
        public void bind(MessageModel message, OnMsgItemClickListener listener) {

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onMsgItemClick(message);
                }

            });
        }
    }

    @Override
    public ImageCircularAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_adapter, parent, false);
        return new ImageCircularAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final MessageModel message = imgdatelist.get(position);
        holder.bind(message,itemClickListener);
        holder.dateView.setText(message.getMsgDate());
        holder.timeView.setText(message.getMsgTime());
        holder.dayView.setText(message.getMsgDay());

        // An empty description hides the view, and a non-empty one makes it visible again, because
        // the holder may come back from a row where it was hidden.
        if (message.getMsgDescription().equals("")){
            Log.d("msgdescription",message.getMsgDescription());
            holder.descriptionView.setVisibility(View.GONE);
        }else{
            holder.descriptionView.setVisibility(View.VISIBLE);
            holder.descriptionView.setText(message.getMsgDescription()); }




        // thumbnail(0.5f) shows a half-size load first, and DiskCacheStrategy.ALL caches both
        // source and resized data. On failure only the full-view label is hidden; the progress bar
        // stays visible. The target is the row's image view, so a new load for a recycled row
        // cancels the one it started for its earlier message.
        Glide.with(context)
                .load(message.getMsgContent())

                .asBitmap()
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new BitmapImageViewTarget(holder.cardImageView) {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        holder.fullViewText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                        holder.cardImageView.setImageBitmap(bitmap);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.fullViewText.setVisibility(View.VISIBLE);
                    }

                });

        // Only the exact text "0" marks the message as new; any other value hides the label.
        if(message.getStrIsAppRead().equals("0") ){
            holder.newView.setVisibility(View.VISIBLE);
        }else{
            holder.newView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return imgdatelist.size();
    }


}
