/*
 * Two-tab feedback screen. onCreate adds the tabs and, on first creation only, puts a send
 * fragment into the viewpager container; the tab listener swaps a fresh fragment into that same
 * container on each selection; and onBackPressed looks at whichever fragment is currently there.
 * All three work on the one container id, so the fragment lookup in onBackPressed depends on the
 * tabs always using it.
 */
package vs.ca.letsreach.Activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import vs.ca.letsreach.Fragments.FeedbackVoiceHistoryFragment;
import vs.ca.letsreach.Fragments.FeedbackVoiceSendFragment;
import vs.ca.letsreach.R;

/**
 * Hosts the member's two feedback tabs: 0 records and sends a voice feedback, 1 lists the sent
 * ones. The selected tab's fragment is put into the container with id viewpager.
 */
public class FeedbackActivity extends AppCompatActivity {

    /**
     * A plain LinearLayout used only as the container that the tab fragments replace each other
     * in.
     */
    LinearLayout viewPager;
    TabLayout tabLayout;

    @Override
    protected void attachBaseContext(Context newBase) { super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase)); }

    @Override
    public void onBackPressed() {
        // The send fragment stops its player and recorder before it finishes the activity.
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.viewpager);
        if (frag instanceof FeedbackVoiceSendFragment) {
            ((FeedbackVoiceSendFragment) frag).onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);

        tabLayout.addTab(tabLayout.newTab().setText("Send Feedback"));
        tabLayout.addTab(tabLayout.newTab().setText("History"));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Fragment frag = null;
                if (tab.getPosition() == 0) {
                    frag = new FeedbackVoiceSendFragment();
                } else if (tab.getPosition() == 1) {
                    frag = new FeedbackVoiceHistoryFragment();
                } else {
                    // Positions other than 0 and 1 change nothing.
                    return;
                }
                FragmentManager fragmentManager = getSupportFragmentManager();
                // Tab switches aren't recorded on the back stack.
                FragmentTransaction ft = fragmentManager.beginTransaction().disallowAddToBackStack();
                ft.replace(R.id.viewpager, frag);
                ft.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            // Tapping the selected tab again doesn't reload its fragment.
            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });

        // Only on first creation: after recreation the FragmentManager restores the fragment that
        // was there. The tabs are added before the listener, so the first tab's automatic
        // selection fires no listener and the send fragment is added here instead.
        if (savedInstanceState == null) {
            FeedbackVoiceSendFragment send = new FeedbackVoiceSendFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction().disallowAddToBackStack();
            ft.add(R.id.viewpager, send);
            ft.commit();
        }
    }
}
