/*
 * Expands and collapses the check-in controls of one venue row by walking up the view tree from
 * the clicked view. It relies on fixed child positions: the detail layout is child 0 of the row
 * and the overview row is child 2. The arrow is child 1 of the overview row, and the comment text,
 * comment input, options spinner and check-in button are children 3 to 6 of the detail layout.
 * startCheckInAction and cancelCheckInAction swap the arrow's click listener, so arrow taps
 * alternate between them. confirmCheckInAction reads the input, collapses the row and starts
 * CheckInTask, and CheckInTaskListener reports the outcome. Any change to the row layout must keep
 * these indexes.
 */
package com.velrivan.fastcheckin.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.velrivan.fastcheckin.IApplication;
import com.velrivan.fastcheckin.R;
import com.velrivan.fastcheckin.tasks.CheckInTask;
import com.velrivan.fastcheckin.tasks.IAsyncTaskListener;
import com.velrivan.fastcheckin.utils.AndroidUtils;
import com.velrivan.fastcheckin.venues.VenueHolder;

/**
 * Has no field besides its own instance, so one shared copy serves every row; all state lives in
 * the views it is handed.
 */
public class BrowseActivityActions {

    private static final BrowseActivityActions INSTANCE = new BrowseActivityActions();

    private BrowseActivityActions() {
    }

    public static BrowseActivityActions getInstance() {
        return INSTANCE;
    }

    /**
     * Takes a view inside the overview row. Focus moves from the blocked state that
     * cancelCheckInAction sets, so the comment field can be edited. The arrow is then rebound to
     * collapse the row.
     */
    public void startCheckInAction(View view) {
        LinearLayout venuesTextOverview = (LinearLayout) view.getParent(); // gets the row
        LinearLayout nameListItem = (LinearLayout) venuesTextOverview.getParent(); // gets the venue holder
        LinearLayout layoutVenueDetail = (LinearLayout) nameListItem.getChildAt(0); // gets the venue detail
        nameListItem.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS); // sets focus back to parent

        TextView arrowView = (TextView) venuesTextOverview.getChildAt(1);
        arrowView.setText(R.string.arrow_up);
        // The listener receives the arrow itself, whose parent is the overview row, which is the
        // path cancelCheckInAction walks.
        arrowView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                cancelCheckInAction(view);
            }
        });

        EditText commentView = (EditText) layoutVenueDetail.getChildAt(4);
        commentView.setVisibility(View.VISIBLE);

        Spinner checkInOptionsView = (Spinner) layoutVenueDetail.getChildAt(5);
        checkInOptionsView.setVisibility(View.VISIBLE);

        Button checkInButtonView = (Button) layoutVenueDetail.getChildAt(6);
        checkInButtonView.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the check-in button, so the walk starts at the detail layout and finds the overview
     * row as child 2 of the row.
     */
    public void confirmCheckInAction(View view, Context context) {
        LinearLayout layoutVenueDetail = (LinearLayout) view.getParent();
        LinearLayout nameListItem = (LinearLayout) layoutVenueDetail.getParent();
        LinearLayout venuesTextOverview = (LinearLayout) nameListItem.getChildAt(2);

        TextView arrowView = (TextView) venuesTextOverview.getChildAt(1);
        arrowView.setText(R.string.arrow_down);

        EditText commentView = (EditText) layoutVenueDetail.getChildAt(4);
        // Read before the field is cleared below.
        String comment = commentView.getText().toString();

        TextView venueTextCommentView = (TextView) layoutVenueDetail.getChildAt(3);
        // An empty comment hides the comment line instead of showing a blank one; a non-empty one
        // replaces the text shown before.
        if (!TextUtils.isEmpty(comment)) {
            venueTextCommentView.setText(comment);
            venueTextCommentView.setVisibility(View.VISIBLE);
        } else {
            venueTextCommentView.setVisibility(View.GONE);
        }

        commentView.setText("");
        commentView.setVisibility(View.GONE);

        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        Spinner checkInOptionsView = (Spinner) layoutVenueDetail.getChildAt(5);
        String selectedCheckInOption = checkInOptionsView.getSelectedItem().toString();
        // The sharing flags come from matching the spinner's selected text against string
        // resources. Example: the combined option sets both flags true, the Facebook option only
        // share2Fb, and text matching none of the three leaves both false.
        boolean share2Fb =
                context.getResources().getString(R.string.checkin_option_facebook).equals(selectedCheckInOption) ||
                        context.getResources().getString(R.string.checkin_option_facebook_twitter).equals(selectedCheckInOption);
        boolean share2Tw =
                context.getResources().getString(R.string.checkin_option_twitter).equals(selectedCheckInOption) ||
                        context.getResources().getString(R.string.checkin_option_facebook_twitter).equals(selectedCheckInOption);
        checkInOptionsView.setVisibility(View.GONE);

        Button checkInButtonView = (Button) layoutVenueDetail.getChildAt(6);
        checkInButtonView.setVisibility(View.GONE);
        // Collapsed like a cancel: descendants' focus blocked and the arrow expanding again.
        cancelCheckInAction(arrowView);

        // The row's tag must be a VenueHolder; its venue id is sent along with the comment and the
        // flags.
        String venueId = ((VenueHolder) nameListItem.getTag()).getVenueId();
        new CheckInTask(context, null, new CheckInTaskListener(context), venueId, comment, share2Fb, share2Tw).execute();

        // The cast to Activity means callers must pass an Activity as the context, as
        // BrowseActivity does.
        Tracker tracker = ((IApplication) ((Activity) context).getApplication()).getDefaultTracker();
        tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Check-in").setLabel(venueId).build());
    }

    /**
     * Reached only from the arrow's listener or from confirmCheckInAction with the arrow, so view
     * is always the arrow inside the overview row. It blocks focus to the row's children so the
     * collapsed row is focused as one item.
     */
    private void cancelCheckInAction(View view) {
        LinearLayout venuesTextOverview = (LinearLayout) view.getParent();
        LinearLayout nameListItem = (LinearLayout) venuesTextOverview.getParent();
        LinearLayout layoutVenueDetail = (LinearLayout) nameListItem.getChildAt(0);
        nameListItem.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        TextView arrowView = (TextView) venuesTextOverview.getChildAt(1);
        arrowView.setText(R.string.arrow_down);
        arrowView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startCheckInAction(view);
            }
        });


        EditText commentView = (EditText) layoutVenueDetail.getChildAt(4);
        commentView.setVisibility(View.GONE);

        // Closes the keyboard in case the comment field had it open.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        Spinner checkInOptionsView = (Spinner) layoutVenueDetail.getChildAt(5);
        checkInOptionsView.setVisibility(View.GONE);

        Button checkInButtonView = (Button) layoutVenueDetail.getChildAt(6);
        checkInButtonView.setVisibility(View.GONE);
    }

    /**
     * Static, so it keeps only the Context it is given and no outer instance. On success the
     * task's returned string is shown in a dialog; on failure the exception message is shown as a
     * long toast.
     */
    public static class CheckInTaskListener implements IAsyncTaskListener<String> {

        private final Context context;

        public CheckInTaskListener(Context context) {
            this.context = context;
        }

        @Override
        public void onPostExecute(String data) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.checkin_success)
                    .setMessage(data)
                    .create()
                    .show();
        }

        @Override
        public void onPostExecute(Exception e) {
            AndroidUtils.toastMessage(context, e.getMessage(), Toast.LENGTH_LONG);
        }
    }
}
