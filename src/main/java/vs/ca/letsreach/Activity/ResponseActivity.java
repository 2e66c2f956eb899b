/*
 * Shows survey responses in two tabs, Summary and Individual, each backed by a fragment placed in
 * the viewpager container. onCreate keeps the survey id from the intent and stores the running
 * activity in the public static instance field. Two tab listeners react to a change: the one set
 * in bindWidgetsWithAnEvent swaps in the fragments created by setupTabLayout, and the one added in
 * onCreate swaps in newly created fragments. onCreate also places a Summary fragment directly,
 * because tab 0 is selected before that second listener exists.
 */
package vs.ca.letsreach.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import vs.ca.letsreach.R;

public class ResponseActivity extends AppCompatActivity {
    /**
     * Set to the running activity in onCreate; it is public and static, so other classes can reach
     * this screen through it.
     */
    public static ResponseActivity instance;
    /**
     * Survey id read from the intent extra surveyID.
     */
    String surveyId;
    LinearLayout viewPagerLayout;
    TabLayout tabLayout;
    ImageView backImageView;
    /**
     * Created once in setupTabLayout and reused by setCurrentTabFragment on every tab switch.
     */
    private SummaryFragment summaryFragment;
    private IndividualFragment individualFragment;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void getAllWidgets() {
        tabLayout = findViewById(R.id.tabs);
    }

    /**
     * setOnTabSelectedListener holds a single listener slot, so calling it again would replace
     * this listener; the one added later with addOnTabSelectedListener runs alongside it.
     */
    private void bindWidgetsWithAnEvent() {
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setCurrentTabFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Recreates both fragments and rebuilds the tabs; adding Summary with setSelected true makes
     * it the current tab at position 0, with Individual at position 1.
     */
    private void setupTabLayout() {
        summaryFragment = new SummaryFragment();
        individualFragment = new IndividualFragment();
        this.tabLayout.removeAllTabs();
        this.tabLayout.addTab(this.tabLayout.newTab().setText("Summary"), true);
        this.tabLayout.addTab(this.tabLayout.newTab().setText("Individual"));
    }

    /**
     * Positions other than 0 and 1 leave the displayed fragment unchanged.
     */
    private void setCurrentTabFragment(int tabPosition) {
        switch (tabPosition) {
            case 0:
                replaceFragment(summaryFragment);
                break;
            case 1:
                replaceFragment(individualFragment);
                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_response);


        viewPagerLayout = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        backImageView = findViewById(R.id.imgback);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        surveyId = getIntent().getStringExtra("surveyID");
        instance = this;

        getAllWidgets();
        bindWidgetsWithAnEvent();
        setupTabLayout();
        // This listener and the one from bindWidgetsWithAnEvent both react to a tab change, and
        // each commits its own replace into the viewpager container.
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    Fragment summary = new SummaryFragment();
                    FragmentTransaction ftr = getSupportFragmentManager().beginTransaction()
                            .disallowAddToBackStack();
                    ftr.replace(R.id.viewpager, summary);
                    ftr.detach(summary);
                    ftr.attach(summary);
                    ftr.commit();
                } else if (tab.getPosition() == 1) {
                    Fragment individual = new IndividualFragment();
                    FragmentTransaction ftr = getSupportFragmentManager().beginTransaction()
                            .disallowAddToBackStack();
                    ftr.replace(R.id.viewpager, individual);
                    ftr.detach(individual);
                    ftr.attach(individual);
                    ftr.commit();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Tab 0 was selected in setupTabLayout before the listener above was added, so that
        // listener never saw the first selection and the Summary fragment is placed here directly.
        TabLayout.Tab currentTab = tabLayout.getTabAt(0);
        if (currentTab.getPosition() == 0) {
            Fragment summary = new SummaryFragment();
            FragmentTransaction ftr = getSupportFragmentManager().beginTransaction()
                    .disallowAddToBackStack();
            ftr.replace(R.id.viewpager, summary);
            ftr.detach(summary);
            ftr.attach(summary);
            ftr.commit();
        } else if (currentTab.getPosition() == 1) {
                Fragment individual = new IndividualFragment();
                FragmentTransaction ftr = getSupportFragmentManager().beginTransaction()
                        .disallowAddToBackStack();
                ftr.replace(R.id.viewpager, individual);
                ftr.detach(individual);
                ftr.attach(individual);
                ftr.commit();
        }
    }

    /**
     * Public so other code can swap the content of the viewpager container; the change uses the
     * fragment-open transition and is not added to the back stack.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.viewpager, someFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }
}
