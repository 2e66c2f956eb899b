/*
 * Shows the management home menu as icon-and-heading tiles and routes each tap to the screen for
 * that entry. The target is picked by comparing the entry's display name with twelve fixed
 * strings. A name must match one of them exactly, including case and spacing, for its tile to open
 * anything; any other name is still shown, but tapping it does nothing.
 */
package vs.ca.letsreach.Adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import vs.ca.letsreach.Activity.ConferenceCall;
import vs.ca.letsreach.Activity.EventsActivity;
import vs.ca.letsreach.Activity.FeedBackManagementList;
import vs.ca.letsreach.Activity.ImageUpload;
import vs.ca.letsreach.Activity.MessageFrom_Management;
import vs.ca.letsreach.Activity.NoticeBoard;
import vs.ca.letsreach.Activity.PdfUpload;
import vs.ca.letsreach.Activity.ProfileActivity;
import vs.ca.letsreach.Activity.ScheduleActivity;
import vs.ca.letsreach.Activity.SurveyActivity;
import vs.ca.letsreach.Activity.TextMessage;
import vs.ca.letsreach.Activity.VoiceMessage;
import vs.ca.letsreach.ModelClass.HomeMenu_Class;
import vs.ca.letsreach.R;

public class ManagementHome_Adapter extends RecyclerView.Adapter<ManagementHome_Adapter.MyViewHolder>
{

    private Context mContext ;
    /**
     * Menu entries in display order. Each entry supplies a name, an id and an icon value.
     */
    private List<HomeMenu_Class> menuList;


    public ManagementHome_Adapter(Context mContext, List<HomeMenu_Class> menuList)
    {
        this.mContext = mContext;
        this.menuList = menuList;
    }



    public class MyViewHolder extends RecyclerView.ViewHolder
    {

        TextView headingText;

        ImageView iconImage;

        /**
         * Shows the entry id next to the heading. It plays no part in choosing the click target.
         */
        TextView menuIdText;

        LinearLayout homeLayout;


        MyViewHolder(View view)
        {
            super(view);
            headingText = view.findViewById(R.id.text_heading);
            iconImage = view.findViewById(R.id.img1);
            menuIdText = view.findViewById(R.id.menu_id);
            homeLayout = view.findViewById(R.id.home_layout);
        }
    }


    @Override
    public int getItemCount()
    {
        return menuList.size();
    }



    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position)
    {
        final HomeMenu_Class hmc = menuList.get(position);

        Log.d("position", String.valueOf(position));

        holder.headingText.setText(hmc.getName());
        holder.menuIdText.setText(hmc.getId());
        // Captured for the click listener. The name, not the position or the id, decides which
        // screen opens.
        final String menuName = hmc.getName();


        // Integer.valueOf turns the image value into an Integer, and Glide's Integer overload
        // loads that as a drawable resource id.
        Glide.with(mContext).load(Integer.valueOf(hmc.getImage())).into(holder.iconImage);

        holder.homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each branch starts one screen with a plain intent that carries no extras, so the
                // target screen receives nothing from the tapped entry.
                if (menuName.equals("Instant Voice")) {
                    Intent intent = new Intent(mContext, VoiceMessage.class);
                    mContext.startActivity(intent);
                } else if (menuName.equals("Text Messages")) {
                    Intent i = new Intent(mContext, TextMessage.class);
                    mContext.startActivity(i);
                } else if (menuName.equals("Notice Board")) {
                    Intent intent = new Intent(mContext, NoticeBoard.class);
                    mContext.startActivity(intent);
                } else if (menuName.equals("PDF File")) {
                    Intent intent = new Intent(mContext, PdfUpload.class);
                    mContext.startActivity(intent);
                } else if (menuName.equals("Image File")) {
                    Intent intent = new Intent(mContext, ImageUpload.class);
                    mContext.startActivity(intent);
                } else if (menuName.equals("Events")) {
                    Intent intent = new Intent(mContext, EventsActivity.class);
                    mContext.startActivity(intent);
                } else if (menuName.equals("Messages From Management")) {
                    Intent intent = new Intent(mContext, MessageFrom_Management.class);
                    mContext.startActivity(intent);
                } else if (menuName.equals("Voice Schedule")) {
                    Intent intent = new Intent(mContext, ScheduleActivity.class);
                    mContext.startActivity(intent);
                } else if (menuName.equals("Conference Call")) {
                    Intent intent = new Intent(mContext, ConferenceCall.class);
                    mContext.startActivity(intent);
                } else if (menuName.equals("Create Survey")) {
                    Intent intent = new Intent(mContext, SurveyActivity.class);
                    mContext.startActivity(intent);
                } else if (menuName.equals("FeedBack")) {
                    Intent intent = new Intent(mContext, FeedBackManagementList.class);
                    mContext.startActivity(intent);
                } else if (menuName.equals("Profile")) {
                    Intent intent = new Intent(mContext, ProfileActivity.class);
                    mContext.startActivity(intent);
                }

            }
        });
    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the row to the parent itself. The parent
        // is still passed so that the layout params of the row's root are applied.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.homescreen, parent, false);
        return new MyViewHolder(itemView);
    }

}
