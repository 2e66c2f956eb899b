/*
 * Binds a list of management feedback records to rows of name, mobile, district, corporate,
 * nature, gender and asked-on fields, hiding each field's row when its value is empty. Tapping a
 * row looks for that feedback's audio file in a fixed folder under external storage. If the file
 * is present, ManagementFeedBackVoice is opened for the feedback id; otherwise DownloadFileFromURL
 * is asked to fetch it from the feedback URL into that same folder and file name. The organisation
 * id given to the constructor is part of the file name, so the same feedback id under two
 * organisations maps to two separate files.
 */
package vs.ca.letsreach.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import vs.ca.letsreach.Activity.ManagementFeedBackVoice;
import vs.ca.letsreach.ModelClass.FeedBackManagement;
import vs.ca.letsreach.R;
import vs.ca.letsreach.utility.DownloadFileFromURL;

public class ManagementFeedBackAdapter extends RecyclerView.Adapter<ManagementFeedBackAdapter.MyViewHolder>
{

    /**
     * Subfolder name used both for the existence check and for the download call, so both refer to
     * the same directory name.
     */
    private static final String Folder = "LetsReach_FeedBack";
    /**
     * Backs every row; setItems swaps the whole list.
     */
    private ArrayList<FeedBackManagement> feedBackList;

    Context context;

    /**
     * Appended after the feedback id when the local audio file name is built.
     */
    String organisationId;


    /**
     * The context has to be an Activity, because the click handler casts it to one before starting
     * a download.
     */
    public ManagementFeedBackAdapter(ArrayList<FeedBackManagement> feedBackList,Context context,String organisationId)
    {
        this.feedBackList = feedBackList;
        this.context = context;
        this.organisationId=organisationId;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Each text view has a matching wrapper layout below, and the wrapper is shown or hidden
         * in step with the text.
         */
        TextView nameText,mobileText,districtText,corporateText,natureText,genderText,askedText;

        LinearLayout nameLayout,mobileLayout,districtLayout,corporateLayout,natureLayout,genderLayout,askedLayout;

        RelativeLayout parentLayout;

        public MyViewHolder(View view)
        {
            super(view);
            nameText = view.findViewById(R.id.lblName);
            mobileText = view.findViewById(R.id.lblMobileNumber);
            districtText = view.findViewById(R.id.lblDistrict);
            corporateText = view.findViewById(R.id.lblCorporate);
            natureText = view.findViewById(R.id.lblNature);
            genderText = view.findViewById(R.id.lblGender);
            askedText = view.findViewById(R.id.lblAsked);
            parentLayout = view.findViewById(R.id.constParent);

            nameLayout = view.findViewById(R.id.lnrName);
            mobileLayout = view.findViewById(R.id.lnrMobile);
            districtLayout = view.findViewById(R.id.lnrDistrict);
            corporateLayout = view.findViewById(R.id.lnrCorporate);
            natureLayout = view.findViewById(R.id.lnrNature);
            genderLayout = view.findViewById(R.id.lnrGender);
            askedLayout = view.findViewById(R.id.lnrAsked);

        }
    }



    @Override
    public int getItemCount()
    {
        return feedBackList.size();
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position)
    {

        Log.d("listsizeeee", String.valueOf(feedBackList.size()));

        final FeedBackManagement feedBack = feedBackList.get(position);

        holder.nameText.setText(feedBack.getName());
        holder.mobileText.setText(feedBack.getMobile_number());
        holder.districtText.setText(feedBack.getDistrict());
        holder.corporateText.setText(feedBack.getBc_corporate());
        holder.natureText.setText(feedBack.getNature());
        holder.genderText.setText(feedBack.getGender());
        holder.askedText.setText(feedBack.getAsked_on());

        // Each wrapper is set to visible or gone on every bind, in both directions, because a
        // recycled holder keeps whatever visibility the previous row left. An empty string hides
        // the row. The getters must not return null, since equals is called on their result.
        if(!feedBack.getName().equals("")){
            holder.nameLayout.setVisibility(View.VISIBLE);
        }else {
            holder.nameLayout.setVisibility(View.GONE);
        }
        if(!feedBack.getMobile_number().equals("")){
            holder.mobileLayout.setVisibility(View.VISIBLE);
        }else {
            holder.mobileLayout.setVisibility(View.GONE);
        }
        if(!feedBack.getDistrict().equals("")){
            holder.districtLayout.setVisibility(View.VISIBLE);
        }else {
            holder.districtLayout.setVisibility(View.GONE);
        }
        if(!feedBack.getBc_corporate().equals("")){
            holder.corporateLayout.setVisibility(View.VISIBLE);
        }else {
            holder.corporateLayout.setVisibility(View.GONE);
        }
        if(!feedBack.getNature().equals("")){
            holder.natureLayout.setVisibility(View.VISIBLE);
        }else {
            holder.natureLayout.setVisibility(View.GONE);
        }
        if(!feedBack.getGender().equals("")){
            holder.genderLayout.setVisibility(View.VISIBLE);
        }else {
            holder.genderLayout.setVisibility(View.GONE);
        }
        if(!feedBack.getAsked_on().equals("")){
            holder.askedLayout.setVisibility(View.VISIBLE);
        }else {
            holder.askedLayout.setVisibility(View.GONE);
        }


        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local file name is the feedback id, the organisation id, then a fixed suffix. For
                // example, id "12" with organisation id "5" gives "125feedback_manage.mp3".
                String FileName = feedBack.getFeedback_id() + organisationId + "feedback_manage.mp3";

                String filePath;

                final File sdCard;

                // From Android 11 (API 30) on, the app-specific Downloads directory is used; older
                // versions use the root of shared external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    sdCard = context.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                } else {
                    sdCard = Environment.getExternalStorageDirectory();
                }

                filePath = sdCard.getPath();


                File dir = new File(filePath, Folder);

                File file = new File(dir, FileName);

                // When the file is already present, no download happens. The voice screen gets the
                // feedback id and the type "organization", the same type string that is passed to
                // the download call.
                if (file.exists()) {
                    Intent intent = new Intent(context, ManagementFeedBackVoice.class);
                    intent.putExtra("FeedBack_ID", feedBack.getFeedback_id());
                    intent.putExtra("Type", "organization");
                    context.startActivity(intent);
                } else {
                    // Gets the folder and file name rather than a full path. The cast throws if
                    // the adapter was built with a non-Activity context.
                    DownloadFileFromURL.downloadSampleFile((Activity) context, Folder, FileName, feedBack.getFeedback_url(), "organization", feedBack.getFeedback_id());
                }

            }
        });


    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.management_feedback_item, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Only replaces the reference and makes no notify call, so the caller decides when the rows
     * are redrawn.
     */
    public void setItems(ArrayList<FeedBackManagement> feedBackList) {
        this.feedBackList=feedBackList;
    }

}
