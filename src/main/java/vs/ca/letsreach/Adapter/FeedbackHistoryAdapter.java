/*
 * Lists a member's feedback entries with the asked-on date and, for replied entries, the reply
 * date, the replier and a button for the reply audio. Each of the two audio buttons builds a local
 * file name from the feedback id, the member code and a suffix, then looks for it in a
 * LetsReach_FeedBack folder. If the file is there, the button opens MemberFeedBackVoice with the
 * feedback id and a type string. Otherwise it passes the URL to
 * DownloadFileFromURL.downloadSampleFile with the same folder, name, type and id.
 */
package vs.ca.letsreach.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import vs.ca.letsreach.Activity.MemberFeedBackVoice;
import vs.ca.letsreach.ModelClass.MemberFeedbackListClass;
import vs.ca.letsreach.R;
import vs.ca.letsreach.utility.DownloadFileFromURL;

public class FeedbackHistoryAdapter extends RecyclerView.Adapter<FeedbackHistoryAdapter.MyViewHolder>{

    private ArrayList<MemberFeedbackListClass> feedbackList;
    private Context context;
    String memberCode;
    /**
     * Subfolder name used both by the existence checks and by the download calls.
     */
    private final static String Folder = "LetsReach_FeedBack";
    /**
     * Overwritten on every bind, together with feedbackUrl and replyUrl; the click listeners read
     * from their own row's model instead.
     */
    int isReplied;
    String feedbackUrl,replyUrl;

    /**
     * memberCode becomes part of every local file name, so entries of different members get
     * different files.
     */
    public FeedbackHistoryAdapter(ArrayList<MemberFeedbackListClass> feedbackList, Context context, String memberCode) {
        this.feedbackList = feedbackList;
        this.context = context;
        this.memberCode = memberCode;
    }

    @NonNull
    @Override
    public FeedbackHistoryAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_history_list_design, parent, false);
        return new FeedbackHistoryAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FeedbackHistoryAdapter.MyViewHolder holder, int position) {

        final MemberFeedbackListClass feedback = feedbackList.get(position);

        // The text "null" is treated like an empty value, so both show a blank label.
        if(feedback.getAsked_on().equals("")||feedback.getAsked_on().equals("null")) {
            holder.askedOnView.setText("");
        }else{
            holder.askedOnView.setText(feedback.getAsked_on());
        }

        isReplied=feedback.getIs_replied();
        feedbackUrl=feedback.getFeedback_url();
        replyUrl=feedback.getReply_url();
        // The reply details and the reply button appear only when is_replied is 1 and replied_by
        // is neither empty nor the text "null". Otherwise all three are hidden, which also clears
        // what a recycled row showed before.
        if(isReplied==1 && !feedback.getReplied_by().equals("null") && !feedback.getReplied_by().equals("")){
           holder.repliedOnLayout.setVisibility(View.VISIBLE);
           holder.repliedByLayout.setVisibility(View.VISIBLE);
           holder.replyVoiceButton.setVisibility(View.VISIBLE);

            holder.repliedOnView.setText(feedback.getReplied_on());
            holder.repliedByView.setText(feedback.getReplied_by());

           }else{
            holder.repliedOnLayout.setVisibility(View.GONE);
            holder.repliedByLayout.setVisibility(View.GONE);
            holder.replyVoiceButton.setVisibility(View.GONE);
        }

        holder.yourVoiceButton.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pathname;
                // For feedback id 7 and member code M1 the name is "7M1_yourfeedback_manage.mp3".
                String filename = feedback.getFeedback_id() + memberCode + "_yourfeedback_manage.mp3";
                // API 30 and up use the app's external files Downloads directory, and older
                // versions use the external storage root.
                if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.R) {
                    pathname = context.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();   //External files directory
                } else {
                    pathname = Environment.getExternalStorageDirectory().getPath();   //External storage directory
                }

                File dir = new File(pathname, Folder);   //LetsReach_FeedBack
                File file = new File(dir, filename);

                /*no need to call for download when already exists this file, directly play*/
                if (file.exists()) {

                    Intent intent = new Intent(context, MemberFeedBackVoice.class);
                    intent.putExtra("FeedBack_ID",feedback.getFeedback_id());
                    intent.putExtra("Type","member_own");
                    context.startActivity(intent);

                }else{
                    // Casts the context to Activity, so this adapter needs an Activity context.
                    // The type "member_own" and the feedback id are passed on, matching the extras
                    // used when the file already exists.
                    DownloadFileFromURL.downloadSampleFile((Activity) context, Folder,filename, feedback.getFeedback_url(),"member_own", feedback.getFeedback_id());
                }
            }
        }));


        holder.replyVoiceButton.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pathname;
                // The suffix differs from the own-voice file, so both recordings of one entry are
                // stored side by side.
                String filename = feedback.getFeedback_id() + memberCode + "_repliedfeedback_manage.mp3";
                if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.R) {
                    pathname = context.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();   //External files directory
                } else {
                    pathname = Environment.getExternalStorageDirectory().getPath();   //External storage directory
                }

                File dir = new File(pathname, Folder);
                File file = new File(dir, filename);

                /*no need to call for download when already exists this file, directly play*/
                if (file.exists()) {
                    Intent intent = new Intent(context, MemberFeedBackVoice.class);
                    intent.putExtra("FeedBack_ID",feedback.getFeedback_id());
                    intent.putExtra("Type","member_replied");
                    context.startActivity(intent);
                }else{
                    // Downloads from reply_url instead of feedback_url and tags the request
                    // "member_replied".
                    DownloadFileFromURL.downloadSampleFile((Activity) context, Folder,filename, feedback.getReply_url(),"member_replied", feedback.getFeedback_id());
                }
            }
        }));

    }

    @Override
    public int getItemCount() {
        return feedbackList.size();
    }

    /**
     * Holds the row's views; the reply layouts and the reply button are shown or hidden on each
     * bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView askedOnView,repliedOnView,repliedByView,membersView;
        LinearLayout repliedOnLayout,repliedByLayout;
        Button replyVoiceButton,yourVoiceButton;


        public MyViewHolder(View itemView) {
            super(itemView);
            askedOnView = itemView.findViewById(R.id.lblAskedOn);
            repliedByView = itemView.findViewById(R.id.lblReplyby);
            repliedOnView = itemView.findViewById(R.id.lblReplyOn);
            membersView = itemView.findViewById(R.id.txtmembers);
            repliedByLayout=itemView.findViewById(R.id.lnrReplyedBy);
            repliedOnLayout=itemView.findViewById(R.id.lnrRepliedOn);
            replyVoiceButton=itemView.findViewById(R.id.btnReplyVoice);
            yourVoiceButton=itemView.findViewById(R.id.btnYourVoice);

        }
    }
}
