/*
 * Shows text-style messages (SMS, events and notice board posts) as RecyclerView rows. Each bind
 * first fills the row as an SMS. A switch on the item type then sets the icon and title and
 * decides which of content and description goes in which text field. The new badge follows the
 * read flag, and tapping the row opens GetTextMesssge_popup with the item as the "Text_Info"
 * extra.
 */
package vs.ca.letsreach.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vs.ca.letsreach.Activity.GetTextMesssge_popup;
import vs.ca.letsreach.ModelClass.Text_datewiseClass;
import vs.ca.letsreach.R;

public class DateWise_Text_Adapter extends RecyclerView.Adapter<DateWise_Text_Adapter.MyViewHolder> {

    Context context;
    ArrayList<Text_datewiseClass> items;

    public DateWise_Text_Adapter(Context context, ArrayList<Text_datewiseClass> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Text_datewiseClass item = items.get(position);
        // The type and message ID are written into their own views and also drive the switch
        // below.
        holder.typeText.setText(item.getType());
        holder.messageIdText.setText(item.getMessageId());
        holder.messageImage.setImageResource(R.drawable.text_msg);
        holder.messageTitleText.setText("SMS");
        holder.dateText.setText(item.getDate());
        holder.dayText.setText(item.getDay());
        holder.timeText.setText(item.getTime());
        holder.shortMessageText.setText(item.getContent());
        // Whether the description area shows depends only on whether the description is empty, not
        // on the type.
        if(!item.getDescription().equals("")) {
            holder.descriptionLayout.setVisibility(View.VISIBLE);
            holder.shortMessageText.setText(item.getContent());
        }
        else {
            holder.descriptionLayout.setVisibility(View.GONE);
        }

        // The SMS case puts the description in descriptionText and the content in
        // shortMessageText. EVENT and NOTICEBOARD swap them, so the content goes in
        // descriptionText and the description in shortMessageText. Any other type keeps the SMS
        // values set above, and descriptionText is left as it was.
        switch (item.getType()) {
            case "SMS": {
                holder.messageImage.setImageResource(R.drawable.text_msg);
                holder.messageTitleText.setText("SMS");
                holder.dateText.setText(item.getDate());
                holder.dayText.setText(item.getDay());
                holder.timeText.setText(item.getTime());
                holder.descriptionText.setText(item.getDescription());
                holder.shortMessageText.setText(item.getContent());
            }
            break;
            case "EVENT": {
                holder.messageImage.setImageResource(R.drawable.events);
                holder.messageTitleText.setText("EVENT");
                holder.dateText.setText(item.getDate());
                holder.dayText.setText(item.getDay());
                holder.timeText.setText(item.getTime());
                holder.descriptionText.setText(item.getContent());
                holder.shortMessageText.setText(item.getDescription());
            }
            break;
            case "NOTICEBOARD": {
                holder.messageTitleText.setText("NOTICEBOARD");
                holder.messageImage.setImageResource(R.drawable.test_3);
                holder.dateText.setText(item.getDate());
                holder.dayText.setText(item.getDay());
                holder.timeText.setText(item.getTime());
                holder.descriptionText.setText(item.getContent());
                holder.shortMessageText.setText(item.getDescription());
            }
            break;
        }

        // A read flag of "0" shows the new badge; any other value hides it.
        if(item.getIsAppRead().equals("0")){
            holder.newBadgeText.setVisibility(View.VISIBLE);
        }
        else {
            holder.newBadgeText.setVisibility(View.GONE);
        }
        // The container click is set again on each bind, so it opens the item now bound to this
        // row.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GetTextMesssge_popup.class);
                intent.putExtra("Text_Info", item);
                context.startActivity(intent);
            }
        });
    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_textlist_display, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Looks up the row's views once per inflated layout; rightArrowImage is found but never
     * changed here.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView shortMessageText,
                dateText,
                dayText,
                timeText,
                messageTitleText, newBadgeText,descriptionText,messageIdText,typeText;
        ImageView rightArrowImage, messageImage;
        LinearLayout container;
        RelativeLayout descriptionLayout;

        public MyViewHolder(View v) {
            super(v);
            shortMessageText = v.findViewById(R.id.txt_shtmsg);
            dateText = v.findViewById(R.id.txt_date);
            dayText = v.findViewById(R.id.txt_day);
            timeText = v.findViewById(R.id.txt_time);
            rightArrowImage = v.findViewById(R.id.img_rightarrow);
            container = v.findViewById(R.id.layout1);
            messageImage = v.findViewById(R.id.img_msg);
            messageTitleText = v.findViewById(R.id.txt_msgtitle);
            newBadgeText = v.findViewById(R.id.txt_new);
            typeText= v.findViewById(R.id.type);
            messageIdText = v.findViewById(R.id.txt_msgID);
            descriptionLayout = v.findViewById(R.id.rl_description);
            descriptionText = v.findViewById(R.id.txt_description);
        }
    }
}
