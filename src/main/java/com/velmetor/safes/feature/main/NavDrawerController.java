/*
 * Drives the left navigation drawer. setupDrawer finds the drawer layout, its list and the drawer
 * panel in the activity, fills the list from a string-array resource and registers click and
 * open/close listeners. A tap goes to selectItem, which checks the row, closes the drawer and, 250
 * ms later, opens the screen for that row position. When the drawer finishes closing,
 * handleDrawerClosed runs selectItem with -1. setupDrawer must run after the activity has set its
 * content view, because selectItem uses the views without null checks.
 */
package com.velmetor.safes.feature.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.velmetor.safes.R;
import com.velmetor.safes.feature.resultpage.PrivacyCenterActivity;
import com.velmetor.safes.feature.setting.AboutActivity;
import com.velmetor.safes.feature.setting.SettingsActivity;
import com.velmetor.safes.feature.tools.appmanager.AppManagerActivity;
import com.velmetor.safes.feature.tools.broswer.ui.PrivateBrowserActivity;
import com.velmetor.safes.feature.tools.notepad.PrivateNotesActivity;
import com.velmetor.utils.AnalyticsHelper;

public class NavDrawerController {

    private static final int ITEM_DEFAULT = 0;

    /**
     * Positions must follow the order of entries in R.array.planets_array.
     */
    private static final int ITEM_PRIVACY_CENTER = 0;

    private static final int ITEM_BROWSER = 1;

    private static final int ITEM_NOTES = 2;

    private static final int ITEM_APP_MANAGER = 3;

    private static final int ITEM_SPONSOR = 4;

    /**
     * Settings and About sit right after the sponsor entry, at positions 5 and 6. Adding a row
     * before them shifts both.
     */
    private static final int ITEM_SETTINGS = ITEM_SPONSOR + 1;

    private static final int ITEM_ABOUT = ITEM_SETTINGS + 1;

    /**
     * The view and title fields stay null until setupDrawer runs.
     */
    private DrawerLayout drawerLayout;

    private String[] menuTitles;

    private ListView listView;

    private View drawerView;

    /**
     * The host activity is used to look up the drawer views and as the context for every screen
     * launch.
     */
    private Activity activity;

    public NavDrawerController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Turns a list position into a screen launch. The row is checked and the drawer close starts
     * at once. The launch is posted to a Handler on the calling thread and runs 250 ms later,
     * after the drawer has begun closing. Example: a tap on the fifth row gives position 4, which
     * matches ITEM_SPONSOR, starts SponsorActivity and records a menu click event.
     */
    private void selectItem(final int position) {
        listView.setItemChecked(position, true);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                switch (position) {
                    case ITEM_PRIVACY_CENTER:
                        Intent intent = new Intent(activity, PrivacyCenterActivity.class);
                        // The privacy center launch is the only one that carries an extra,
                        // come_from set to 7.
                        intent.putExtra("come_from", 7);
                        activity.startActivity(intent);
                        break;
                    case ITEM_BROWSER:
                        activity.startActivity(new Intent(activity, PrivateBrowserActivity.class));
                        break;
                    case ITEM_NOTES:
                        activity.startActivity(new Intent(activity, PrivateNotesActivity.class));
                        break;
                    case ITEM_APP_MANAGER:
                        activity.startActivity(new Intent(activity, AppManagerActivity.class));
                        break;
                    case ITEM_SPONSOR:
                        activity.startActivity(new Intent(activity, SponsorActivity.class));
                        AnalyticsHelper
                                .getInstance()
                                .recordEvent("feature",
                                        "sponsor_enter_click", "menu");
                        break;
                    case ITEM_SETTINGS:
                        activity.startActivity(new Intent(activity, SettingsActivity.class));
                        break;
                    case ITEM_ABOUT:
                        activity.startActivity(new Intent(activity, AboutActivity.class));
                        break;
                    // Any position outside 0 to 6, including the -1 from handleDrawerClosed, starts
                    // nothing.
                    default:
                        break;
                }
            }
        }, 250);

        // When the drawer has finished closing, onDrawerClosed calls handleDrawerClosed and so
        // runs selectItem(-1).
        drawerLayout.closeDrawer(drawerView);
    }

    /**
     * Delegates to closeDrawerIfOpen and discards whether the drawer was actually closed.
     */
    public void handleBackPress() {
        closeDrawerIfOpen();
    }

    /**
     * Looks views up by id, so it must follow setContentView. The adapter shows each string of
     * R.array.planets_array as one row, so a row's index is the value matched against the ITEM_
     * constants.
     */
    public void setupDrawer() {
        menuTitles = activity.getResources()
                .getStringArray(R.array.planets_array);

        drawerLayout = activity.findViewById(R.id.drawer_layout);
        listView = activity.findViewById(R.id.left_listview);
        drawerView = activity.findViewById(R.id.left_drawer);

        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
                GravityCompat.START);
        
        listView.setAdapter(new ArrayAdapter<String>(activity,
                R.layout.drawer_list_item, menuTitles));
        listView.setOnItemClickListener(new DrawerItemClickListener());


        // Opening only records an analytics event. Any close, whether from a tap, a back press or
        // a swipe, goes through handleDrawerClosed.
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(View view) {
                AnalyticsHelper
                        .getInstance()
                        .recordEvent("feature", "slidemenu",
                                "open");
            }

            @Override
            public void onDrawerSlide(View view, float slideOffset) {

            }

            @Override
            public void onDrawerClosed(View view) {
                handleDrawerClosed();
            }
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * Returns true only when the left drawer was open and a close of all drawers was requested.
     * Before setupDrawer has run, it returns false.
     */
    public boolean closeDrawerIfOpen() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawers();
            return true;
        }
        return false;
    }

    /**
     * Does nothing if setupDrawer has not run yet.
     */
    public void openDrawer() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    /**
     * Public, so the activity can call it too. It goes through selectItem, so setupDrawer must
     * have run first.
     */
    public void handleDrawerClosed(){
        selectItem(-1);
    }

    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // The row index in the adapter is passed unchanged to selectItem.
            selectItem(position);
        }
    }
}
