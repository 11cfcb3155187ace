package com.velrivan.fastcheckin.activities;

import static org.junit.Assert.assertEquals;

import android.app.ActionBar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velrivan.fastcheckin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowseActivityTest extends BrowseTestSupport {

    @Test
    public void showsNearbyVenuesInOneTabPerCategory() {
        reportLocation();
        BrowseActivity browse = openBrowse();

        ActionBar actionBar = browse.getActionBar();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < actionBar.getTabCount(); i++) {
            titles.append(actionBar.getTabAt(i).getText()).append(' ');
        }
        assertEquals("All (8) Food (4) Nightlife (1) Shops (1) Outdoors (1) ", titles.toString());
        ListView list = shownList(browse);
        View row = list.getChildAt(0);
        assertEquals("Trattoria Roma", ((TextView) row.findViewById(R.id.venueName)).getText().toString());
    }
}
