/*
 * Lists upcoming surveys with the same row layout and view ids as the survey list adapter, but
 * tapping a row opens UpcomingSurveyActivity. onCreateViewHolder inflates a row, and its holder
 * caches the views. onBindViewHolder sets the name and description from the Survey_receiverClass
 * at that position and installs a click handler. The handler sends the id, name and description as
 * extras, so the opened screen receives the survey's text along with its id.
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

import vs.ca.letsreach.Activity.UpcomingSurveyActivity;
import vs.ca.letsreach.ModelClass.Survey_receiverClass;
import vs.ca.letsreach.R;

public class Survey_list_upcoming_adapter extends RecyclerView.Adapter<Survey_list_upcoming_adapter.MyViewHolder>{
    private Context context;
    /**
     * The list is kept as given. Its size is the row count, and each row position indexes straight
     * into it.
     */
    private ArrayList<Survey_receiverClass> surveylist;

    public Survey_list_upcoming_adapter(ArrayList<Survey_receiverClass> survey_upcomingList, Context context) {
        this.surveylist = survey_upcomingList;
        this.context =  context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_survey_reciever,viewGroup,false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {

        return surveylist.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        // The final local lets the anonymous listener read this row's survey. Every bind sets a
        // new listener, so a recycled holder opens the survey it currently displays.
        final Survey_receiverClass survey = surveylist.get(i);
        myViewHolder.SurveyName.setText(survey.getSurveyName());
        myViewHolder.SurveyDiscription.setText(survey.getSurveyDescription());
        myViewHolder.lnr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name and description travel with the id. They come from the same object that
                // filled the row, so the next screen gets exactly the text the user tapped.
                Intent i = new Intent(context, UpcomingSurveyActivity.class);
                i.putExtra("surveyID",survey.getSurveyId());
                i.putExtra("surveyName",survey.getSurveyName());
                i.putExtra("surveyDescription",survey.getSurveyDescription());
                context.startActivity(i);
            }
        });
    }

    /**
     * Uses the same view lookups as the survey list row, because both adapters inflate
     * activity_survey_reciever.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView SurveyName,SurveyDiscription;
        RelativeLayout header;
        LinearLayout lnr;
        ImageView arrow;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            SurveyName = itemView.findViewById(R.id.survey_name1);
            SurveyDiscription= itemView.findViewById(R.id.survey_description);
            header = itemView.findViewById(R.id.rl_header);
            arrow = itemView.findViewById(R.id.img_rightarrow);
            lnr = itemView.findViewById(R.id.lnr2);
        }
    }
}
