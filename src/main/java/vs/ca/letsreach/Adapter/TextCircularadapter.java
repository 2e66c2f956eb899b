/*
 * Shows a list of messages, each with a fixed "SMS" title, a date, time, day, body text and a
 * "new" marker. A tapped message is passed to an OnMsgItemClickListener that the caller supplies.
 * onBindViewHolder fills the texts and calls the holder's bind, which attaches the click handler
 * for that message. clearAllData empties the shared message list in place and tells the
 * RecyclerView which range was removed, so the caller's list and the display stay in step.
 */
package vs.ca.letsreach.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vs.ca.letsreach.Interface.OnMsgItemClickListener;
import vs.ca.letsreach.ModelClass.MessageModel;
import vs.ca.letsreach.R;

public class TextCircularadapter extends RecyclerView.Adapter<TextCircularadapter.MyViewHolder> {
    private ArrayList<MessageModel> textDataList;
    private Context context;
    /**
     * Receives row taps. Each bind passes it to the holder's bind rather than the holder storing
     * it.
     */
    OnMsgItemClickListener itemClickListener;

    public TextCircularadapter(ArrayList<MessageModel> messageModelList, Context context, OnMsgItemClickListener itemClickListener) {
        this.textDataList = messageModelList;
        this.context =  context;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sms_adapter,viewGroup,false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView msgTitle, msgDate, msgTime, newIndicator, shortMessage;
        TextView msgDay;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            msgTitle = itemView.findViewById(R.id.txt_msgtitle);
            msgDate = itemView.findViewById(R.id.txt_date);
            msgTime = itemView.findViewById(R.id.txt_time);
            newIndicator = itemView.findViewById(R.id.txt_new);
            shortMessage  = itemView.findViewById(R.id.txt_shtmsg);
            msgDay = itemView.findViewById(R.id.txt_day);
        }
        /**
         * Sets the click handler on the whole row, capturing this message and listener. It runs on
         * every bind, so a recycled row reports the message it now shows.
         */
        public void bind(final MessageModel message, final OnMsgItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    listener.onMsgItemClick(message);

                }
            });
        }
    }


    @Override
    public int getItemCount() {

        return textDataList.size();
    }
    /**
     * Removes every item from the shared list, then sends one range-removed notification. For
     * example, with 5 items it removes index 0 five times and then reports positions 0 to 4 as
     * removed.
     */
    public void clearAllData(){
        // The size is read once before removing, because the list shrinks on each removal. Both
        // the loop bound and the notification need the original count.
        int size = textDataList.size();
        // On an empty list nothing is removed and no notification is sent.
        if(size > 0){
            for(int i = 0;i<size;i++){
                textDataList.remove(0);
            }
            this.notifyItemRangeRemoved(0, size);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int i) {
        final MessageModel messageModel = textDataList.get(i);
        myViewHolder.bind(messageModel,itemClickListener);
        // The title is always the literal "SMS"; it is not taken from the model.
        myViewHolder.msgTitle.setText("SMS");
        myViewHolder.msgDate.setText(messageModel.getMsgDate());
        myViewHolder.msgTime.setText(messageModel.getMsgTime());
        myViewHolder.shortMessage.setText(messageModel.getMsgContent());
        myViewHolder.msgDay.setText(messageModel.getMsgDay());

        // A value of "0" from getStrIsAppRead shows the new marker, and any other value hides it.
        // Both branches set the visibility so a recycled row does not keep the previous message's
        // marker.
        if(messageModel.getStrIsAppRead().equals("0")){
            myViewHolder.newIndicator.setVisibility(View.VISIBLE);
        }
        else
            myViewHolder.newIndicator.setVisibility(View.GONE);

    }
}
