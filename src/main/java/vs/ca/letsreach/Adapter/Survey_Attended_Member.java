/*
 * Shows a scrolling list of survey members by name, and tapping a row opens
 * IndividualResponseActivity for that member and survey. onCreateViewHolder inflates the
 * survey_attended row layout, and its holder looks up the row's views once. onBindViewHolder then
 * fills the row from the list entry at its position and attaches the click handler. The list given
 * to the constructor is kept as the same reference, so getItemCount and binding always read its
 * current contents.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vs.ca.letsreach.Activity.IndividualResponseActivity;
import vs.ca.letsreach.ModelClass.Survey_Member_List;
import vs.ca.letsreach.R;

public class Survey_Attended_Member extends RecyclerView.Adapter<Survey_Attended_Member.MyViewHolder> {
    /**
     * Used only to build and start the Intent when a row is tapped.
     */
    private Context context;
    private ArrayList<Survey_Member_List> member_lists;


    public Survey_Attended_Member(ArrayList<Survey_Member_List> member_lists, Context context) {
        this.member_lists = member_lists;
        this.context =  context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.survey_attended,viewGroup,false);
        return new MyViewHolder(view);
    }

    /**
     * Caches the row's views, found by id at creation, so binding a recycled row does not search
     * the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView MemberName;
        RelativeLayout header;
        ImageView arrow;
        LinearLayout lnr;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            MemberName = itemView.findViewById(R.id.survey_name1);
            header = itemView.findViewById(R.id.rl_header);
            arrow = itemView.findViewById(R.id.img_rightarrow);
            lnr = itemView.findViewById(R.id.lnr2);
        }
    }
    @Override
    public int getItemCount() {
        return member_lists.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder memberViewHolder, int i) {
        // The entry is final so the anonymous listener can capture it. Each bind installs a new
        // listener, so a recycled row opens the member it now shows rather than the one it showed
        // before.
        final Survey_Member_List member = member_lists.get(i);
        memberViewHolder.MemberName.setText(member.getMemberName());

       memberViewHolder.lnr.setOnClickListener(new View.OnClickListener() {
            @Override
           public void onClick(View view) {
               Intent intent = new Intent(context, IndividualResponseActivity.class);
                // The started activity must read these values under the same keys, "MemberId" and
                // "surveyID".
                intent.putExtra("MemberId",member.getMemberId());
                intent.putExtra("surveyID",member.getSurveyId());
               context.startActivity(intent);
           }
        });
    }
}
