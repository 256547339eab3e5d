// Stand-in for the support library's ActionBarDrawerToggle: the drawer's listener, driving the action bar's home button.
package android.support.v4.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final Activity activity;
    private final DrawerLayout layout;
    private final int drawerImage, openDescription, closeDescription;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout layout, int drawerImage, int openDescription, int closeDescription) {
        this.activity = activity;
        this.layout = layout;
        this.drawerImage = drawerImage;
        this.openDescription = openDescription;
        this.closeDescription = closeDescription;
    }

    public void syncState() {
        ActionBar bar = activity.getActionBar();
        bar.setHomeAsUpIndicator(drawerImage);
        View drawer = layout.drawer();
        bar.setHomeActionContentDescription(drawer != null && layout.isDrawerOpen(drawer) ? openDescription : closeDescription);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        syncState();
    }

    /**
     * Empty in this stub, so only syncState updates the action bar. The support library's toggle
     * also resets the indicator and the content description when the drawer opens or closes.
     */
    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
        syncState();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        View drawer = layout.drawer();
        if (item == null || item.getItemId() != android.R.id.home || drawer == null) return false;
        if (layout.isDrawerOpen(drawer)) layout.closeDrawer(drawer);
        else layout.openDrawer(drawer);
        return true;
    }
}
