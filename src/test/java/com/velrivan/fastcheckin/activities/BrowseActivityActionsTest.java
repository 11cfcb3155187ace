package com.velrivan.fastcheckin.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velrivan.fastcheckin.R;
import com.velrivan.fastcheckin.venues.VenueHolder;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowseActivityActionsTest extends BrowseTestSupport {

    private BrowseActivity browse;
    /** The first row, Trattoria Roma, and its parts as BrowseActivityActions finds them. */
    private ViewGroup row;
    private ViewGroup detail;
    private TextView arrow;

    @Before
    public void openFirstRow() {
        reportLocation();
        browse = openBrowse();
        row = (ViewGroup) shownList(browse).getChildAt(0);
        detail = (ViewGroup) row.getChildAt(0);
        arrow = (TextView) ((ViewGroup) row.getChildAt(2)).getChildAt(1);
    }

    @Test
    public void checksInFromAVenueRow() {
        checkIn("Great pasta & wine", 3);
        assertEquals("Checked in", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("Score: +6 points\n\nCheck-in at Trattoria Roma (+1 points)\n"
                + "First visit to Trattoria Roma (+5 points)\n", dialogMessage());
        assertEquals("Great pasta & wine", ((TextView) detail.getChildAt(3)).getText().toString());
        assertEquals(View.VISIBLE, detail.getChildAt(3).getVisibility());
        assertTrue(lastRequest().endsWith(
                "&venueId=v-trattoria&shout=Great+pasta+%26+wine&broadcast=public,facebook,twitter"));
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Tracker");
        assertTrue(hits.get(hits.size() - 1).msg.contains("ea=Check-in, ec=Action, el=v-trattoria"));

        // Again, without a comment: a repeat visit scores less.
        checkIn("", 0);
        assertEquals("Score: +1 points\n\nCheck-in at Trattoria Roma (+1 points)\n", dialogMessage());
        assertEquals(View.GONE, detail.getChildAt(3).getVisibility());
        assertTrue(lastRequest().endsWith("&venueId=v-trattoria&broadcast=public"));
    }

    @Test
    public void sharesAsTheSpinnerSays() {
        String[] broadcasts = {"public", "public,facebook", "public,twitter", "public,facebook,twitter"};
        for (int option = 0; option < broadcasts.length; option++) {
            checkIn("", option);
            assertTrue(lastRequest().endsWith("&broadcast=" + broadcasts[option]));
        }
    }

    @Test
    public void toastsAFailedCheckIn() {
        ((VenueHolder) row.getTag()).setVenueId("v-closed-down");
        checkIn("", 0);
        assertEquals(browse.getString(R.string.task_checkin_error), ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void arrowExpandsAndCollapsesTheRow() {
        arrow.performClick();
        assertEquals(browse.getString(R.string.arrow_up), arrow.getText().toString());
        assertEquals(ViewGroup.FOCUS_BEFORE_DESCENDANTS, row.getDescendantFocusability());
        for (int child = 4; child <= 6; child++) {
            assertEquals(View.VISIBLE, detail.getChildAt(child).getVisibility());
        }

        arrow.performClick();
        assertEquals(browse.getString(R.string.arrow_down), arrow.getText().toString());
        assertEquals(ViewGroup.FOCUS_BLOCK_DESCENDANTS, row.getDescendantFocusability());
        for (int child = 3; child <= 6; child++) {
            assertEquals(View.GONE, detail.getChildAt(child).getVisibility());
        }
    }

    /** Expands the row with its arrow, fills in the comment and share option, and checks in. */
    private void checkIn(String comment, int shareOption) {
        arrow.performClick();
        assertEquals(View.VISIBLE, detail.getChildAt(6).getVisibility());
        ((EditText) detail.getChildAt(4)).setText(comment);
        ((Spinner) detail.getChildAt(5)).setSelection(shareOption);
        detail.getChildAt(6).performClick();
        idle();
        // Collapsed again, ready for the next check-in.
        assertEquals(browse.getString(R.string.arrow_down), arrow.getText().toString());
        assertEquals(View.GONE, detail.getChildAt(6).getVisibility());
        assertEquals(ViewGroup.FOCUS_BLOCK_DESCENDANTS, row.getDescendantFocusability());
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    private static String lastRequest() {
        List<ShadowLog.LogItem> requests = ShadowLog.getLogsForTag("HTTPS API request = ");
        return requests.get(requests.size() - 1).msg;
    }
}
