/*
 * Lists the organisations the user belongs to and shows each row as either a management card or a
 * member card, chosen by its type string. Tapping a card stores that organisation's user details
 * through SharedPreference_Class and opens the management or member home screen. Binding and
 * clicking both write the static DialogsUtils.LoginAs flag (false for management, true for
 * member). Clicks also set Config.MANAGEMENT or Config.MEMBER, so these shared values reflect the
 * last row bound or tapped.
 */
package vs.ca.letsreach.Adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vs.ca.letsreach.Activity.Management_homescreen;
import vs.ca.letsreach.Activity.Member_homescreen;
import vs.ca.letsreach.ModelClass.CommonList_class;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;
import vs.ca.letsreach.app.Config;
import vs.ca.letsreach.utility.DialogsUtils;

public class Organisation_adpter extends RecyclerView.Adapter<Organisation_adpter.ViewHolder>  {


    /**
     * Rows as passed to the constructor, not copied. Each row supplies its own card's texts and
     * the values saved on tap.
     */
    private ArrayList<CommonList_class> organisationList;
    /**
     * Used to start the home screens and to read and write preferences.
     */
    Context context;
    String memberPref, managementPref;


    public Organisation_adpter(Context context, ArrayList<CommonList_class> organisationList) {
        this.organisationList = organisationList;
        this.context = context;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The first name, type and id set fills the management card. The second name and type pair
         * fills the member card.
         */
        public TextView orgName1, orgType1, orgId1, orgName2, orgType2, orgId3;
        public LinearLayout overallLayout;

        public RelativeLayout memberLayout, managementLayout;

        public ViewHolder(View view) {
            super(view);
            overallLayout = view.findViewById(R.id.overall_layout);
            managementLayout = view.findViewById(R.id.overall_layout1);
            memberLayout = view.findViewById(R.id.overall_layout2);
            orgName1 = view.findViewById(R.id.org_name1);
            orgType1 = view.findViewById(R.id.org_type);
            orgId1 = view.findViewById(R.id.Org_id);
            orgName2 = view.findViewById(R.id.org_name2);
            orgType2 = view.findViewById(R.id.org_type2);
            orgId3 = view.findViewById(R.id.Org_id3);
        }



    }



    // Create new views (invoked by the layout manager)
    @Override
    public Organisation_adpter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.organization, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        memberPref = SharedPreference_Class.getSH_Member(context);
        managementPref = SharedPreference_Class.getSH_Management(context);


        final CommonList_class item = organisationList.get(position);

        // The management card's texts and id are filled for every row, whatever its type.
        holder.orgName1.setText(item.getOrg_name());
        holder.orgType1.setText(item.getType());

        holder.orgId1.setText(item.getOrg_id());

        // managementType and memberType hold the same value. Each branch and each listener
        // captures one of these names.
        String managementType = item.getType();
        Log.d("Type_member", managementType);
        final String memberType = item.getType();
        Log.d("Type_member", memberType);

        // Type is compared exactly: "Management" shows only the management card and "Member" shows
        // only the member card. Any other value, including a different case, changes neither, so a
        // recycled holder keeps the visibility of the row it showed before.
        if (managementType .equals( "Management")) {
            holder.managementLayout.setVisibility(View.VISIBLE);
            holder.memberLayout.setVisibility(View.GONE);
            // Set during binding, so after a list is drawn LoginAs holds the value for the last
            // row bound. The click handlers set it again for the row actually chosen.
            DialogsUtils.LoginAs=false;

        }

        else if (memberType .equals( "Member") ){

            holder.orgName2.setText(item.getOrg_name());
            holder.orgType2.setText(item.getType());


            holder.managementLayout.setVisibility(View.GONE);
            holder.memberLayout.setVisibility(View.VISIBLE);

            DialogsUtils.LoginAs=true;

        }

        // Listeners are attached to both cards on every row. The GONE card cannot be tapped, so
        // only the visible one fires.
        holder.managementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Config.MANAGEMENT=managementType;
                DialogsUtils.LoginAs=false;
                Intent intent= new Intent(context,Management_homescreen.class);
                // Only the management path passes the organisation id as an extra. Both paths also
                // save it in preferences below.
                intent.putExtra("OrgID",item.getOrg_id());
                Log.d("orgid",item.getOrg_id());
                context.startActivity(intent);

                String org_name,type,member_id,mem_name,org_id,vodieduration,showfeedbackmenu,feedbackvoiceduartion;
                org_name=item.getOrg_name();
                type=item.getType();
                member_id= item.getMemeber_id();
                mem_name= item.getMem_name();
                org_id=item.getOrg_id();
                vodieduration=item.getVoiceDuration();
                showfeedbackmenu=item.getShowfeedbackMenu();
                feedbackvoiceduartion=item.getFeedbackVoiceduartion();


                // Saves eight values for management, including the voice duration that the member
                // path does not store.
                SharedPreference_Class.putManagement(context,org_name,type,member_id,mem_name,org_id,vodieduration,showfeedbackmenu,feedbackvoiceduartion);

            }
        });

        holder.memberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Member path: the intent carries no extras. This organisation's details are
                // stored only through putMember below.
                Config.MEMBER=memberType;
                DialogsUtils.LoginAs=true;


                Intent intent= new Intent(context, Member_homescreen.class);
                context.startActivity(intent);

                String org_name,type,member_id,mem_name,org_id,showfeedbackmenu,feedbackvoiceduartion;
                org_name=item.getOrg_name();
                type=item.getType();
                member_id= item.getMemeber_id();
                mem_name= item.getMem_name();
                org_id=item.getOrg_id();
                showfeedbackmenu=item.getShowfeedbackMenu();
                feedbackvoiceduartion=item.getFeedbackVoiceduartion();

                SharedPreference_Class.putMember(context,org_name,type,member_id,mem_name,org_id,showfeedbackmenu,feedbackvoiceduartion);

            }
        });

    }


    @Override
    public int getItemCount() {
        // One row per organisation in the list.
        return organisationList.size();
    }

}
