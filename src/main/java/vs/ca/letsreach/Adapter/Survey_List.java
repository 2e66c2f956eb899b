/*
 * Lists surveys with a name and a description, and tapping a row opens ResponseActivity for that
 * survey. Rows use the activity_survey_reciever layout, whose views each holder looks up once.
 * Binding copies the two texts from the Survey_receiverClass at the row's position and sets the
 * click handler. The adapter reads the list it was given on every count and bind, so the rows
 * follow that list's current contents whenever the view refreshes.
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

import vs.ca.letsreach.Activity.ResponseActivity;
import vs.ca.letsreach.ModelClass.Survey_receiverClass;
import vs.ca.letsreach.R;

public class Survey_List extends RecyclerView.Adapter<Survey_List.MyViewHolder> {
    private Context context;
    /**
     * The caller supplies this list; getItemCount returns its size, so an empty list shows no
     * rows.
     */
    private ArrayList<Survey_receiverClass> surveylist;

    public Survey_List(ArrayList<Survey_receiverClass> survey_receiverList, Context context) {
        this.surveylist = survey_receiverList;
        this.context =  context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_survey_reciever,viewGroup,false);
        return new MyViewHolder(view);
    }

    /**
     * Holds the row views found once at creation, so a recycled holder can be refilled without new
     * lookups.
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

    @Override
    public int getItemCount() {

        return surveylist.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder mysurveyViewHolder, int i) {
        // The click listener captures this final survey. Rebinding replaces the listener, so a
        // reused row opens the survey it now displays.
        final Survey_receiverClass survey = surveylist.get(i);
        mysurveyViewHolder.SurveyName.setText(survey.getSurveyName());
        mysurveyViewHolder.SurveyDiscription.setText(survey.getSurveyDescription());
        mysurveyViewHolder.lnr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ResponseActivity.class );
                       // Only the survey id is passed. The key "surveyID" is the same one the
                       // other survey adapters use.
                       i.putExtra("surveyID",survey.getSurveyId());
                       context.startActivity(i);
            }
        });
    }
}
