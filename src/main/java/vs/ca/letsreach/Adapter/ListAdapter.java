/*
 * Shows groups as checkbox rows with a name and an id, and reports each check or uncheck to an
 * OnCheckedListener. The group's own select flag holds the state: binding copies it into the
 * checkbox, and a toggle writes it back before the listener's addGroup or removeGroup runs.
 */
package vs.ca.letsreach.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vs.ca.letsreach.Interface.OnCheckedListener;
import vs.ca.letsreach.ModelClass.Grouplist_class;
import vs.ca.letsreach.R;

public class ListAdapter extends RecyclerView.Adapter<ListAdapter.MyViewHolder> {
 Context context;
    public class MyViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;
        TextView nameView,idView;

        public MyViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cblist);
            nameView=itemView.findViewById(R.id.txtlist);
            idView=itemView.findViewById(R.id.txtid);

        }
    }
    private ArrayList<Grouplist_class> groupList;
    private OnCheckedListener onCheckedListener;

    public ListAdapter(ArrayList<Grouplist_class> groupList, OnCheckedListener onCheckedListener, Context context) {
        this.groupList = groupList;
        this.onCheckedListener = onCheckedListener;
        this.context=context;
    }
    /**
     * Empties the list the caller passed in, since it is the same object. It removes index 0 once
     * per item and then sends a single range notice; with 3 items that is three removals, then
     * notifyItemRangeRemoved(0, 3). An empty list sends nothing.
     */
    public void clearAllData(){
        int size = this.groupList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.groupList.remove(0);
            }
            this.notifyItemRangeRemoved(0, size);
        }
    }


    @NonNull
    @Override
    public ListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_list_adapter, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListAdapter.MyViewHolder holder, int position) {

        final Grouplist_class group = groupList.get(position);
        holder.nameView.setText(String.valueOf(group.getGroupName()));
        holder.idView.setText(String.valueOf(group.getGroupId()));
        // Detached before setChecked, so restoring this row's state does not fire the listener
        // left over from the group the holder showed before, which would flip that group and call
        // add or remove for it.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(group.isSelectStatus());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is updated first, so a rebind after scrolling shows the new state.
                group.setSelectStatus(isChecked);
                if (isChecked) {
                    onCheckedListener.addGroup(group);
                } else {
                    onCheckedListener.removeGroup(group);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {

        return groupList.size();
    }
}
