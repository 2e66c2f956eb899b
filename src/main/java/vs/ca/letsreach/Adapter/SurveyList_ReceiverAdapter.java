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

import vs.ca.letsreach.Activity.AnswerResponse_Activity;
import vs.ca.letsreach.ModelClass.Survey_receiverClass;
import vs.ca.letsreach.R;

/**
 * Lists surveys by name and description. Tapping a row opens the response screen for that survey.
 */
public class SurveyList_ReceiverAdapter extends RecyclerView.Adapter<SurveyList_ReceiverAdapter.MyViewHolder> {
    private ArrayList<Survey_receiverClass> surveylist;
    private Context context;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView descriptionText;
        RelativeLayout headerLayout;
        ImageView rightArrow;
        LinearLayout clickLayout;
        public MyViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.survey_name1);
            descriptionText = view.findViewById(R.id.survey_description);
            headerLayout = view.findViewById(R.id.rl_header);
            rightArrow=view.findViewById(R.id.img_rightarrow);
            clickLayout=view.findViewById(R.id.lnr2);
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public SurveyList_ReceiverAdapter(ArrayList<Survey_receiverClass> surveylist, Context context) {
        // The list is held by reference, so later edits by the owner show up only after the
        // adapter is notified.
        this.surveylist = surveylist;
        this.context = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public SurveyList_ReceiverAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_survey_reciever, parent, false);

        return new SurveyList_ReceiverAdapter.MyViewHolder(itemView);
    }



    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final Survey_receiverClass survey = surveylist.get(position);

        holder.nameText.setText(survey.getSurveyName());
        holder.descriptionText.setText(survey.getSurveyDescription());

        // Only the inner layout is clickable, not the whole row. The listener is set again on
        // every bind so the captured survey always matches the row shown.
        holder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,AnswerResponse_Activity.class);
                // The survey is identified to the next screen only through the "surveyID" extra.
                intent.putExtra("surveyID",survey.getSurveyId());
                context.startActivity(intent);
            }
        });

    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return surveylist.size();
    }

}
