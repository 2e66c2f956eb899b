package vs.ca.letsreach.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vs.ca.letsreach.R;

/**
 * Shows a plain list of PDF names. Rows have no click handling.
 */
public class PdfListAdapter extends RecyclerView.Adapter<PdfListAdapter.MyViewHolder> {


    ArrayList<String> pdfNames;
    Context context;

    public PdfListAdapter(Context applicationContext, ArrayList<String> pdfNames) {
        this.pdfNames = pdfNames;
        this.context = applicationContext;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView pdfImage;
        TextView pdfName;
        LinearLayout pdfLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            pdfImage = itemView.findViewById(R.id.pdf_img);
            pdfName = itemView.findViewById(R.id.pdf);
            pdfLayout = itemView.findViewById(R.id.pdf_layout);
        }

    }

    @Override
    public PdfListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pdf_list_adpater, parent, false);

        return new PdfListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Each entry is used directly as the displayed name.
        final String pdfName = pdfNames.get(position);
        holder.pdfName.setText(pdfName);
        // Set on every bind so a recycled row is always shown, whatever its state before.
        holder.pdfLayout.setVisibility(View.VISIBLE);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Reads the list passed in, so changes to it appear only after the owner notifies the
        // adapter.
        return pdfNames.size();
    }

}
