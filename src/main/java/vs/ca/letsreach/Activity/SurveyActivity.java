/*
 * Hosts three survey screens behind a tab bar and swaps one fragment at a time into the layout's
 * viewpager container. onCreate adds the three tabs and registers a listener that maps tab
 * positions 0, 1 and 2 to the create, upcoming and responses fragments. It then installs the
 * create fragment itself, because the listener is registered only after the tabs are added. No
 * transaction goes on the back stack, so back leaves the activity instead of stepping through
 * earlier tabs.
 */
package vs.ca.letsreach.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import vs.ca.letsreach.R;

public class SurveyActivity extends AppCompatActivity {

    /**
     * Serves only as the container whose id receives the fragment transactions.
     */
    LinearLayout viewPager;
    TabLayout tabLayout;
    ImageView backButton;

    /**
     * Wraps the base context with ViewPump before the activity uses it, so view inflation goes
     * through ViewPump's interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) { super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase)); }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.survey_activity);

        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        backButton = findViewById(R.id.imgback);

        tabLayout.addTab(tabLayout.newTab().setText("Create Survey"));
        tabLayout.addTab(tabLayout.newTab().setText("Upcoming Survey"));
        tabLayout.addTab(tabLayout.newTab().setText("Responses"));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The toolbar back arrow takes the same path as the system back key.
        backButton.setOnClickListener(v -> onBackPressed());

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Fragment frag = null;
                if (tab.getPosition() == 0) {
                    frag = new QuestionsFragment();
                } else if (tab.getPosition() == 1) {
                    frag = new UpcomingSurveyFragment();
                } else if (tab.getPosition() == 2) {
                    frag = new ResponseFragment();
                } else {
                    // A position outside 0 to 2 returns before any transaction starts, so the
                    // current fragment stays in place.
                    return;
                }
                FragmentManager fragmentManager = getSupportFragmentManager();
                // A new fragment instance is built on every selection, so a tab the user left
                // earlier does not keep its state on return.
                FragmentTransaction ft = fragmentManager.beginTransaction().disallowAddToBackStack();
                ft.replace(R.id.viewpager, frag);
                ft.detach(frag);
                ft.attach(frag);
                ft.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            // Tapping the tab that is already shown does nothing, so its fragment and any input in
            // it stay as they are.
            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });

        // On first creation the container is still empty, so a create fragment is added here;
        // after recreation the fragment manager restores what was there.
        if (savedInstanceState == null) {
            QuestionsFragment questionsFragment = new QuestionsFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction().disallowAddToBackStack();
            ft.add(R.id.viewpager, questionsFragment);
            ft.commit();
        }

        // After recreation a restored create tab keeps what the user entered in it. Any other
        // restored tab is replaced below, since the tab bar starts on tab 0 again.
        if (savedInstanceState != null && getSupportFragmentManager().findFragmentById(R.id.viewpager) instanceof QuestionsFragment) {
            return;
        }

        Fragment frag = null;
        // The tab at index 0 has position 0, so this block always installs a new create fragment
        // and replaces whatever the container holds.
        TabLayout.Tab selectedTab = tabLayout.getTabAt(0);
        if (selectedTab.getPosition() == 0) {
            frag = new QuestionsFragment();
        } else if (selectedTab.getPosition() == 1) {
            frag = new UpcomingSurveyFragment();
        } else if (selectedTab.getPosition() == 2) {
            frag = new ResponseFragment();
        } else {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction().disallowAddToBackStack();
        ft.replace(R.id.viewpager, frag);
        ft.detach(frag);
        ft.attach(frag);
        ft.commit();
    }
}
