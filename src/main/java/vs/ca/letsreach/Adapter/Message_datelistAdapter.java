/*
 * Shows one row per date with the number of voice, image, PDF and SMS messages for that day, plus
 * an unread badge for each kind. Each of the four cards is disabled when its total is the string
 * "0". Otherwise, tapping a card opens the matching circular screen with that row's date as the
 * "date" extra. Counts arrive as strings and are compared as text, so only the exact value "0"
 * counts as empty. updateList swaps in a new list and redraws every row.
 */
package vs.ca.letsreach.Adapter;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vs.ca.letsreach.Activity.ImageCircular;
import vs.ca.letsreach.Activity.PdfCircular;
import vs.ca.letsreach.Activity.TextCircular;
import vs.ca.letsreach.Activity.VoiceCircular;
import vs.ca.letsreach.ModelClass.message_date_class;
import vs.ca.letsreach.R;

public class Message_datelistAdapter extends RecyclerView.Adapter<Message_datelistAdapter.MyViewHolder> {

    /**
     * Backing rows, one per date. getItemCount and onBindViewHolder read it directly, so it must
     * not be null.
     */
    private List<message_date_class> datelist;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each message kind has a total label and a separate unread label. Only the unread label
         * is ever hidden.
         */
        public TextView txtdate,txtday;
        public TextView txtvoicecount;
        public TextView txtvoiceunread;
        public TextView txtimagecount;
        public TextView txtimageunread;
        public TextView txtpdfcount;
        public TextView txtpdfunread;
        public TextView txtsmscount;
        public TextView txtsmsunread;

        /**
         * Clickable cards, one per message kind, enabled or disabled per row in onBindViewHolder.
         */
        public LinearLayout voice_layout, text_layout, image_layout,pdf_layout;
        public ImageView imgvoice, imgsms, imgimage, imgpdf;

        public MyViewHolder(View view) {
            super(view);
            txtdate = view.findViewById(R.id.txtdate);
            txtday = view.findViewById(R.id.txtday);
            txtvoicecount = view.findViewById(R.id.txt_total_voice);
            txtvoiceunread = view.findViewById(R.id.txt_unread_voice);
            txtimagecount = view.findViewById(R.id.txt_total_image);
            txtimageunread = view.findViewById(R.id.txt_unread_image);
            txtpdfcount = view.findViewById(R.id.txt_total_pdf);
            txtpdfunread = view.findViewById(R.id.txt_unread_pdf);
            txtsmscount = view.findViewById(R.id.txt_total_msg);
            txtsmsunread = view.findViewById(R.id.txt_unread_msg);

            voice_layout = view.findViewById(R.id.card_voice);
            text_layout = view.findViewById(R.id.card_msg);
            image_layout = view.findViewById(R.id.card_image);
            pdf_layout = view.findViewById(R.id.card_pdf);
            imgvoice = view.findViewById(R.id.card_img_voice);
            imgsms = view.findViewById(R.id.card_img_msg);
            imgimage = view.findViewById(R.id.card_img_image);
            imgpdf = view.findViewById(R.id.card_img_pdf);
        }


    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public Message_datelistAdapter(List<message_date_class> datelist) {
        this.datelist = datelist;
    }

    /**
     * Keeps the caller's list reference instead of copying it. It then redraws all rows because no
     * per-item change is known.
     */
    public void updateList(List<message_date_class> newList) {
        datelist = newList;
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public Message_datelistAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                                   int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.message_datelist, parent, false);

        return new MyViewHolder(itemView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final message_date_class dateItem = datelist.get(position);
        holder.txtdate.setText(dateItem.getStrDate());
        holder.txtday.setText(dateItem.getStrDay());
        // Totals are wrapped in a label, so a count of "3" shows as VOICE(3). The unread labels
        // show the raw string.
        holder.txtvoicecount.setText("VOICE("+dateItem.getStrVoiceCount()+")");
        holder.txtvoiceunread.setText(dateItem.getStrVoiceUnreadCount());
        holder.txtimagecount.setText("IMAGE("+dateItem.getStrImageCount()+")");
        holder.txtimageunread.setText(dateItem.getStrImageUnreadCount());
        holder.txtpdfcount.setText("PDF("+dateItem.getStrPdfCount()+")");
        holder.txtpdfunread.setText(dateItem.getStrPdfUnreadCount());
        holder.txtsmscount.setText("SMS("+dateItem.getStrSmsCount()+")");
        holder.txtsmsunread.setText(dateItem.getStrSmsUnreadCount());

        // Both branches are needed because holders are recycled: a card disabled for a day with no
        // voice messages would otherwise stay disabled when reused for a day that has some. A
        // disabled card still receives touches but does not run its click listener, so an empty
        // kind cannot be opened. equals is called on the count itself, so a null count throws
        // here.
        if (dateItem.getStrVoiceCount().equals("0")){
            holder.voice_layout.setEnabled(false);
        }else {
            holder.voice_layout.setEnabled(true);
        }

        if (dateItem.getStrImageCount().equals("0")){
            holder.image_layout.setEnabled(false);
        }else {
            holder.image_layout.setEnabled(true);
        }

        if (dateItem.getStrPdfCount().equals("0")){
            holder.pdf_layout.setEnabled(false);
        }else {
            holder.pdf_layout.setEnabled(true);
        }

        if (dateItem.getStrSmsCount().equals("0")){
            holder.text_layout.setEnabled(false);
        }else {
            holder.text_layout.setEnabled(true);
        }

        // Unread badges become GONE rather than INVISIBLE at "0", so they take no space. Setting
        // both states again resets recycled holders.
        if (dateItem.getStrVoiceUnreadCount().equals("0")){
            holder.txtvoiceunread.setVisibility(View.GONE);
        }else{
            holder.txtvoiceunread.setVisibility(View.VISIBLE);
        }

        if (dateItem.getStrSmsUnreadCount().equals("0")){
            holder.txtsmsunread.setVisibility(View.GONE);
        }else{
            holder.txtsmsunread.setVisibility(View.VISIBLE);
        }

        if (dateItem.getStrImageUnreadCount().equals("0")){
            holder.txtimageunread.setVisibility(View.GONE);
        }else{
            holder.txtimageunread.setVisibility(View.VISIBLE);
        }

        if (dateItem.getStrPdfUnreadCount().equals("0")){
            holder.txtpdfunread.setVisibility(View.GONE);
        }else{
            holder.txtpdfunread.setVisibility(View.VISIBLE);
        }

        // A new listener is set on every bind and replaces the previous one. It captures this
        // row's dateItem, so a recycled card always opens the date it currently shows.
        holder.text_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), TextCircular.class);
                String date = dateItem.getStrDate();
                intent.putExtra("date", date);
                Log.d("date", date);
                v.getContext().startActivity(intent);
            }
        });

        // Same pattern as the text card, but for image messages.
        holder.image_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ImageCircular.class);
                String date = dateItem.getStrDate();
                intent.putExtra("date", date);
                Log.d("date", date);
                v.getContext().startActivity(intent);
            }
        });

        // Same pattern again for PDF messages. The intent carries only the date string.
        holder.pdf_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), PdfCircular.class);
                String date = dateItem.getStrDate();
                intent.putExtra("date", date);
                Log.d("date", date);
                v.getContext().startActivity(intent);
            }
        });
        // Voice card, same pattern as the other three.
        holder.voice_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), VoiceCircular.class);
                String date = dateItem.getStrDate();
                intent.putExtra("date", date);
                Log.d("date", date);
                v.getContext().startActivity(intent);
            }
        });


    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Counts rows in the current list, which after updateList is the new one.
        return datelist.size();
    }
}
