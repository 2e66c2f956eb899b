/*
 * Shows the organisation list passed in the "overall_list" intent extra in a RecyclerView, inside
 * a navigation drawer. Two member and management flags from preferences decide whether an extra
 * layout is shown. Both must read "true", ignoring case. The drawer offers change password,
 * contact us and logout, and its settings entry is hidden at startup. Logout asks for
 * confirmation, then clears the "Mypref" preferences and opens LoginScreen.
 */
package vs.ca.letsreach.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import vs.ca.letsreach.Adapter.Organisation_adpter;
import vs.ca.letsreach.ModelClass.CommonList_class;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;

public class OrganizationActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    RecyclerView organisationRecyclerView;
    RelativeLayout memberManagementLayout;
    String memberFlag,managementFlag;

    SharedPreferences preferences;

    Organisation_adpter organisationAdapter;
    /**
     * onCreate replaces this with the list from the "overall_list" extra, and that list is what
     * the adapter displays.
     */
    ArrayList<CommonList_class> overallList = new ArrayList<>();

    NavigationView navigationView;

    //Method to hide the settings menu item
    private void hideItem()
    {
        // Settings is made invisible in the drawer menu, so it cannot be picked from there.
        NavigationView navView = findViewById(R.id.nav_view);
        Menu nav_Menu = navView.getMenu();
        nav_Menu.findItem(R.id.nav_settings).setVisible(false);
    }

    // Logout popup method
    public void alert(String Message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Message);
        builder.setCancelable(false);
        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Yes clears every key in the "Mypref" preferences file. commit() writes
                        // synchronously, so the data is gone before LoginScreen starts, and
                        // finish() then removes this screen from the stack.
                        preferences = OrganizationActivity.this.getSharedPreferences("Mypref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.clear();
                        editor.commit();
                        Log.d("logout","clear");
                        Intent intent = new Intent(OrganizationActivity.this, LoginScreen.class);
                        startActivity(intent);
                        finish();

                    }
                });
        builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                });
        builder.create().show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity
        // before the layout is inflated.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // Back just finishes this activity.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization);

        DrawerLayout drawerLayout;
        // A local variable, captured by the menu icon's click listener, which opens the drawer
        // from the start edge.
        drawerLayout = findViewById(R.id.drawer_layout);
         navigationView = findViewById(R.id.nav_view);
        ImageView menuImageView = findViewById(R.id.img_menu);
        memberManagementLayout = findViewById(R.id.rl_member_magement);

        //hiding of menu
        hideItem();

        //navigation menu
        menuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });

        navigationView.setNavigationItemSelectedListener(this);


        //Intent Data passing
        overallList = (ArrayList<CommonList_class>) getIntent().getSerializableExtra("overall_list");
        Log.d("Overalllist", String.valueOf(overallList));

        //Shared Preference data Retreving
        memberFlag = SharedPreference_Class.getSH_Member1(OrganizationActivity.this);
        managementFlag = SharedPreference_Class.getSH_Management1(OrganizationActivity.this);

        //Conditional for Navigation
        if (memberFlag.equalsIgnoreCase("true") && managementFlag.equalsIgnoreCase("true"))
        {
            memberManagementLayout.setVisibility(View.VISIBLE);
        }else{
            memberManagementLayout.setVisibility(View.GONE);
        }

        //Recycleview
        organisationRecyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(OrganizationActivity.this);
        // Turning nested scrolling off lets an enclosing scrolling parent move the list together
        // with the rest of the screen.
        organisationRecyclerView.setNestedScrollingEnabled(false);
        organisationRecyclerView.setLayoutManager(layoutManager);

        // The adapter receives the list taken from the intent extra.
        organisationAdapter = new Organisation_adpter(OrganizationActivity.this, overallList);
        organisationRecyclerView.setItemAnimator(new DefaultItemAnimator());
        organisationRecyclerView.setAdapter(organisationAdapter);
        organisationAdapter.notifyDataSetChanged();

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Every branch falls through to closing the drawer, and returning true marks the tapped
        // item as selected. For logout, the drawer closes while the confirmation dialog stays
        // open.
        int id = item.getItemId();

        if (id == R.id.nav_changepwd) {
            Intent changePasswordIntent = new Intent(OrganizationActivity.this, ChangePassword.class);
            startActivity(changePasswordIntent);
        } else if (id == R.id.nav_logout) {

            alert("Are You Sure want to Logout");


        }
        else if (id == R.id.nav_settings) {
        }
        else if (id==R.id.nav_ContactUs){
            Intent contactUsIntent = new Intent(OrganizationActivity.this,ContactUsActivity.class);
            startActivity(contactUsIntent);

        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }
}
