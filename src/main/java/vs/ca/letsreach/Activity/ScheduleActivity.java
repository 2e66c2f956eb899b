package vs.ca.letsreach.Activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import vs.ca.letsreach.R;

/**
 * Hosts the two voice schedule tabs. The selected tab's fragment is put into the container with id
 * viewpager, which is a LinearLayout, not a ViewPager. ScheduleFragment looks up the tabs by id to
 * move to the list tab after a send.
 */
public class ScheduleActivity extends AppCompatActivity {

    LinearLayout viewPager;
    TabLayout tabLayout;
    ImageView backButton;

    @Override
    protected void attachBaseContext(Context newBase) { super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase)); }

    /**
     * ScheduleFragment.onBackPressed is not a framework callback, so it is called from here while
     * that fragment is showing; it stops playback and recording and finishes the activity.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.viewpager);
        if (fragment instanceof ScheduleFragment) {
            ((ScheduleFragment) fragment).onBackPressed();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);

        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        backButton = findViewById(R.id.imgback);

        // The order the tabs are added in fixes the positions: 0 is record and schedule, 1 is the
        // scheduled list that ScheduleFragment selects with getTabAt(1).
        tabLayout.addTab(tabLayout.newTab().setText("Schedule Voice"));
        tabLayout.addTab(tabLayout.newTab().setText("View Schedule"));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        backButton.setOnClickListener(v -> onBackPressed());

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Fragment frag = null;
                if (tab.getPosition() == 0) {
                    frag = new ScheduleFragment();
                } else if (tab.getPosition() == 1) {
                    frag = new ViewScheduleFragment();
                } else {
                    return;
                }
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction().disallowAddToBackStack();
                ft.replace(R.id.viewpager, frag);
                ft.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });

        // The first fragment is added only on a fresh start. After recreation the fragment manager
        // restores its own.
        if (savedInstanceState == null) {
            ScheduleFragment scheduleFragment = new ScheduleFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction().disallowAddToBackStack();
            ft.add(R.id.viewpager, scheduleFragment);
            ft.commit();
        }
    }
}
