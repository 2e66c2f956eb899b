/*
 * Builds the management home grid from stored preferences: the organisation name becomes the
 * title, and a stored flag decides whether the FeedBack tile is included. onCreate fills the tile
 * list once and hands it to ManagementHome_Adapter, which lays the tiles out two per row. The
 * screen also sets DialogsUtils.LoginAs to false; Member_homescreen sets the same flag to true, so
 * the flag records which home screen opened last.
 */
package vs.ca.letsreach.Activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import vs.ca.letsreach.Adapter.ManagementHome_Adapter;
import vs.ca.letsreach.ModelClass.HomeMenu_Class;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;
import vs.ca.letsreach.utility.DialogsUtils;

/**
 * Management home: one tile per management screen. Everything comes from the stored management
 * prefs, since ListOfGroup comes back here with CLEAR_TOP and no extras.
 */
public class Management_homescreen extends AppCompatActivity {

    RecyclerView recyclerView;
    TextView titleText;
    ManagementHome_Adapter adapter;
    /**
     * Tiles in display order; the adapter receives this same list object.
     */
    ArrayList<HomeMenu_Class> menuList = new ArrayList<>();
    String organisationName, showFeedbackMenu;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_management_homescreen);

        DialogsUtils.LoginAs = false;

        titleText = findViewById(R.id.actionbar_Text);
        recyclerView = findViewById(R.id.recycler_view);

        organisationName = SharedPreference_Class.getSH_ManagementName(Management_homescreen.this);
        titleText.setText(organisationName);

        // The stored value must not be null, since both Log.d and equalsIgnoreCase below use it.
        showFeedbackMenu = SharedPreference_Class.getSH_ManagementShowFeedBackMenu(Management_homescreen.this);
        Log.d("showFeedback", showFeedbackMenu);

        // Cleared first, so the list holds exactly the tiles added below.
        menuList.clear();
        // Each tile gets an id string, a label and its drawable resource id converted to a string.
        menuList.add(new HomeMenu_Class("1", "Instant Voice", String.valueOf(R.drawable.mic)));
        menuList.add(new HomeMenu_Class("2", "Text Messages", String.valueOf(R.drawable.text_msg)));
        menuList.add(new HomeMenu_Class("3", "Notice Board", String.valueOf(R.drawable.test_3)));
        menuList.add(new HomeMenu_Class("4", "PDF File", String.valueOf(R.drawable.pdf)));
        menuList.add(new HomeMenu_Class("5", "Image File", String.valueOf(R.drawable.image_receiver)));
        menuList.add(new HomeMenu_Class("6", "Events", String.valueOf(R.drawable.events)));
        menuList.add(new HomeMenu_Class("7", "Messages From Management", String.valueOf(R.drawable.greytick)));
        menuList.add(new HomeMenu_Class("8", "Voice Schedule", String.valueOf(R.drawable.record_start)));
        menuList.add(new HomeMenu_Class("9", "Conference Call", String.valueOf(R.drawable.teacher_ic_mic)));
        menuList.add(new HomeMenu_Class("10", "Create Survey", String.valueOf(R.drawable.tick_icon)));
        // Any casing of "true" adds the tile, and any other value leaves it out. Ids do not shift,
        // so without FeedBack the Profile tile keeps id 12 but sits at position 10 (zero-based)
        // instead of 11.
        if (showFeedbackMenu.equalsIgnoreCase("true")) {
            menuList.add(new HomeMenu_Class("11", "FeedBack", String.valueOf(R.drawable.play)));
        }
        menuList.add(new HomeMenu_Class("12", "Profile", String.valueOf(R.drawable.ic_visble_eye)));

        // Two columns: 12 tiles fill six rows, and 11 tiles leave one tile in the last row.
        recyclerView.setLayoutManager(new GridLayoutManager(Management_homescreen.this, 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new ManagementHome_Adapter(Management_homescreen.this, menuList);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
