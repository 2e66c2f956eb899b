/*
 * Lists a member's received items grouped by date and type. Each row shows an icon, the date and
 * day, a label such as "VOICE(3)" and an unread-count badge. The type string chooses the icon and
 * label when a row is bound and the screen opened when it is tapped; the whole entry is handed to
 * that screen as the "TYPE" extra. Six types are handled: VOICE, SMS, IMAGE and PDF each open
 * their own date-wise screen, while EVENT and NOTICEBOARD share the text screen. The alert helper
 * shows a dialog whose only button leads to Member_homescreen.
 */
package vs.ca.letsreach.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vs.ca.letsreach.Activity.GetDateWise_Image;
import vs.ca.letsreach.Activity.GetDateWise_PDF;
import vs.ca.letsreach.Activity.GetDateWise_Text;
import vs.ca.letsreach.Activity.GetDateWise_Voice;
import vs.ca.letsreach.Activity.Member_homescreen;
import vs.ca.letsreach.ModelClass.RecieverCountdate_class;
import vs.ca.letsreach.R;

public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MyViewHolder>
{
    /**
     * One entry per date and type. The unread count is held as a string and compared as one.
     */
    private ArrayList<RecieverCountdate_class> datelist;

    Context context;


    public MemberAdapter(Context context, ArrayList<RecieverCountdate_class> datelist)
    {
        this.datelist = datelist;
        this.context = context;
    }

    /**
     * The dialog cannot be dismissed with back or by tapping outside it, so its OK button, which
     * starts Member_homescreen, is the only way out.
     */
    private void alert(String message)
    {

        AlertDialog.Builder alertdialog = new AlertDialog.Builder(context);


        alertdialog.setTitle("Alert");


        alertdialog.setMessage(message);


        alertdialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Intent intent = new Intent(context, Member_homescreen.class);
                context.startActivity(intent);
            }
        });

        alertdialog.setCancelable(false);

        alertdialog.create();


        alertdialog.show();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView img_Type1;
        public TextView txtdate, txtday, txttotalcount, txtunreadcount, type;
        /**
         * Takes the row click. overallLayout is looked up alongside it but is not changed during
         * binding.
         */
        LinearLayout rowLayout;

        LinearLayout overallLayout;

        public MyViewHolder(View view)
        {
            super(view);
            img_Type1 = view.findViewById(R.id.img_Type1);
            rowLayout = view.findViewById(R.id.layout);
            overallLayout = view.findViewById(R.id.overall_layout);
            txtdate = view.findViewById(R.id.Date);
            txtday = view.findViewById(R.id.Day);
            txttotalcount = view.findViewById(R.id.Totalcount);
            txtunreadcount = view.findViewById(R.id.unreadcount);
            type = view.findViewById(R.id.type);
        }
    }


    @Override
    public int getItemCount()
    {
        return datelist.size();
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position)
    {
        // The entry is final so the click listener below can send it on as an extra.
        final RecieverCountdate_class item = datelist.get(position);

        holder.type.setText(item.getType());

        final String typeName = item.getType();

        Log.d("TYPE_", typeName);

        // Only the exact string "0" hides the badge, so "00" or an empty string leaves it visible.
        // Visibility is set in both directions because holders are recycled.
        if (item.getUnreadCount().equals("0"))
        {
            holder.txtunreadcount.setVisibility(View.GONE);
        }
        else
        {
            holder.txtunreadcount.setVisibility(View.VISIBLE);
        }

        // Each known type sets the icon, date, day, label and unread text. The label is the type
        // name followed by the total in parentheses, so SMS with a total of 4 reads "SMS(4)". For
        // a type outside these six, none of these views are set here.
        if (typeName.equals("VOICE"))
        {
            holder.img_Type1.setImageResource(R.drawable.mic);
            holder.txtdate.setText(item.getDate());
            holder.txtday.setText(item.getDay());
            holder.txttotalcount.setText(item.getTotalCount());
            holder.txttotalcount.setText("VOICE(" + item.getTotalCount() + ")");
            holder.txtunreadcount.setText(item.getUnreadCount());
        }
        else if (typeName.equals("SMS"))
        {
            holder.img_Type1.setImageResource(R.drawable.text_msg);
            holder.txtdate.setText(item.getDate());
            holder.txtday.setText(item.getDay());
            holder.txttotalcount.setText("SMS(" + item.getTotalCount() + ")");
            holder.txtunreadcount.setText(item.getUnreadCount());
        }
        else if (typeName.equals("IMAGE"))
        {
            holder.img_Type1.setImageResource(R.drawable.image_receiver);
            holder.txtdate.setText(item.getDate());
            holder.txtday.setText(item.getDay());
            holder.txttotalcount.setText("IMAGE(" + item.getTotalCount() + ")");
            holder.txtunreadcount.setText(item.getUnreadCount());
        }
        else if (typeName.equals("PDF"))
        {
            holder.img_Type1.setImageResource(R.drawable.pdf);
            holder.txtdate.setText(item.getDate());
            holder.txtday.setText(item.getDay());
            holder.txttotalcount.setText("PDF(" + item.getTotalCount() + ")");
            holder.txtunreadcount.setText(item.getUnreadCount());
        }
        else if (typeName.equals("EVENT"))
        {
            holder.img_Type1.setImageResource(R.drawable.events);
            holder.txtdate.setText(item.getDate());
            holder.txtday.setText(item.getDay());
            holder.txttotalcount.setText("EVENT(" + item.getTotalCount() + ")");
            holder.txtunreadcount.setText(item.getUnreadCount());
        }
        else if (typeName.equals("NOTICEBOARD"))
        {
            holder.img_Type1.setImageResource(R.drawable.test_3);
            holder.txtdate.setText(item.getDate());
            holder.txtday.setText(item.getDay());
            holder.txttotalcount.setText("NOTICEBOARD(" + item.getTotalCount() + ")");
            holder.txtunreadcount.setText(item.getUnreadCount());
        }


        // The type comes from the value captured at bind time, so a tap opens the screen for the
        // entry this holder showed when it was last bound. For an unrecognised type a tap starts
        // nothing.
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {


                    if (typeName.equals("VOICE"))
                    {
                        // The intent is built from the view's context but started through the
                        // adapter's context.
                        Intent i = new Intent(view.getContext(), GetDateWise_Voice.class);
                        // Putting the entry object itself into the intent requires
                        // RecieverCountdate_class to be Serializable or Parcelable. The opened
                        // screen receives it under the key "TYPE".
                        i.putExtra("TYPE", item);
                        context.startActivity(i);
                    }
                    else if (typeName.equals("SMS"))
                    {
                        Intent i = new Intent(view.getContext(), GetDateWise_Text.class);
                        i.putExtra("TYPE", item);
                        context.startActivity(i);
                    }
                    else if (typeName.equals("IMAGE"))
                    {
                        Intent i = new Intent(view.getContext(), GetDateWise_Image.class);
                        i.putExtra("TYPE", item);
                        context.startActivity(i);
                    }
                    else if (typeName.equals("PDF"))
                    {
                        Intent i = new Intent(view.getContext(), GetDateWise_PDF.class);
                        i.putExtra("TYPE", item);
                        context.startActivity(i);
                    }
                    else if (typeName.equals("EVENT"))
                    {
                        // EVENT reuses the text screen, and the entry it receives still carries
                        // the EVENT type.
                        Intent i = new Intent(view.getContext(), GetDateWise_Text.class);
                        i.putExtra("TYPE", item);
                        context.startActivity(i);
                    }
                    else if (typeName.equals("NOTICEBOARD"))
                    {
                        // NOTICEBOARD also goes to the text screen with its entry under "TYPE".
                        Intent i = new Intent(view.getContext(), GetDateWise_Text.class);
                        i.putExtra("TYPE", item);
                        context.startActivity(i);
                    }

            }
        });

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Every row uses the same layout whatever its type; only the bound icon and label differ.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_common_member, parent, false);
        return new MyViewHolder(itemView);
    }

}
