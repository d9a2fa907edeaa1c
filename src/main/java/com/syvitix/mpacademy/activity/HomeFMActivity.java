/*
 * Hosts the app's screens as fragments swapped into R.id.frameLayout, wrapped in the locale
 * context from LocaleHelper. Callers pick a screen with an integer position in displayFragment,
 * which gets the fragment from its class's static getInstance and commits a replace. Both the
 * fragment manager and the last transaction sit in static fields shared by every instance;
 * onCreate sets the manager, which displayFragment and onBackPressed then read. Back and the
 * action bar's up arrow share one path: the home screen asks before closing the activity, and any
 * other screen pops the back stack.
 */
package com.syvitix.mpacademy.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.fragment.AcademyLeaveApprovalFragment;
import com.syvitix.mpacademy.fragment.AcademyUserFragment;
import com.syvitix.mpacademy.fragment.AcademyVehicleFragment;
import com.syvitix.mpacademy.fragment.FacultyFragment;
import com.syvitix.mpacademy.fragment.FacultyUploadContentFragment;
import com.syvitix.mpacademy.fragment.FeedBackFragment;
import com.syvitix.mpacademy.fragment.FeedBackQuestion;
import com.syvitix.mpacademy.fragment.HomeFragment;
import com.syvitix.mpacademy.fragment.HouseKeepingComplaintsFragment;
import com.syvitix.mpacademy.fragment.MacAddressFragment;
import com.syvitix.mpacademy.fragment.MessComplainFragment;
import com.syvitix.mpacademy.fragment.MessUserDashboardFragment;
import com.syvitix.mpacademy.fragment.OnGoingTrainingInfoFragment;
import com.syvitix.mpacademy.fragment.SponsorFragment;
import com.syvitix.mpacademy.fragment.TimeTableFragment;
import com.syvitix.mpacademy.fragment.TraineeLeaveRequest;
import com.syvitix.mpacademy.fragment.TraineeSelectTraining;
import com.syvitix.mpacademy.fragment.TraineeWeeklyFeedbackFragment;
import com.syvitix.mpacademy.fragment.TraineesFragment;
import com.syvitix.mpacademy.helper.LocaleHelper;

public class HomeFMActivity extends AppCompatActivity {
    Resources resources;
    /**
     * Static, so it is shared across instances and reassigned by each onCreate; displayFragment
     * and onBackPressed act on the manager of whichever instance was created last.
     */
    static FragmentManager fragmentManager;
    /**
     * Holds the most recent transaction, which has already been committed by the time the next
     * displayFragment call starts; only positions 7 and 8 read it, passing it to their
     * getInstance.
     */
    static FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        resources=getResources();
        // Must be set before displayFragment runs, because every case in it reads this static
        // field.
        fragmentManager = getSupportFragmentManager();
        // On a fresh start the home screen is shown first with an empty bundle; on recreation the
        // restored fragments are kept. It is the one screen not put on the back stack, so back
        // from it reaches the exit dialog in onBackPressed.
        if (savedInstanceState == null) {
            displayFragment(0, new Bundle());
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context returned by LocaleHelper.onAttach becomes this activity's base context, so
        // resource lookups here go through it.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Positions 0 to 18 each map to one screen; any other value matches no case, and nothing
     * happens. The bundle is set as arguments only for positions 1, 6, 7, 8, 10, 12, 17 and 18;
     * the other cases ignore it. Every case replaces whatever is in R.id.frameLayout and uses the
     * fragment's class name as its tag.
     */
    public void displayFragment(int position, Bundle bundle) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = HomeFragment.getInstance(fragmentManager);
                fragmentTransaction = fragmentManager.beginTransaction();
                // onBackPressed finds the home screen by this exact tag, so renaming it turns off
                // the exit dialog.
                fragmentTransaction.replace(R.id.frameLayout, fragment, "HomeFragment");
                fragmentTransaction.commit();
                break;
            case 1:
                fragment = OnGoingTrainingInfoFragment.getInstance(fragmentManager);
                fragment.setArguments(bundle);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment, "OnGoingTrainingInfoFragment");
                // Putting the replace on the back stack lets back undo it; for example, home then
                // position 1 then position 3 gives two entries, and two presses of back walk from
                // 3 to 1 and then to home.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case 2:
                fragment = AcademyUserFragment.getInstance(fragmentManager);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment, "AcademyUserFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case 3:
                fragment = TraineesFragment.getInstance(fragmentManager);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment, "TraineesFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case 4:
                fragment = SponsorFragment.getInstance(fragmentManager);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment, "SponsorFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case 5:
                fragment = FacultyFragment.getInstance(fragmentManager);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment, "FacultyFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case 6:
                fragment = FeedBackFragment.getInstance(fragmentManager);
                fragment.setArguments(bundle);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment, "FeedBackFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case 7:
                // This receives the static transaction from the previous call, which has already
                // been committed. It may be null if no screen was shown since the process started.
                // The new transaction is begun below.
                fragment = FeedBackQuestion.getInstance(fragmentManager, fragmentTransaction);
                fragment.setArguments(bundle);
                fragment.setArguments(bundle);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment, "FeedBackQuestion");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case 8:
                // Like position 7, this one also passes the previous, already committed
                // transaction to getInstance.
                fragment = TimeTableFragment.getInstance(fragmentManager, fragmentTransaction);
                fragment.setArguments(bundle);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment, "TimeTableFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case 9:
                fragment = MessUserDashboardFragment.getInstance(fragmentManager);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment, "MessUserDashboardFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case 10:
                fragment = HouseKeepingComplaintsFragment.getInstance(fragmentManager);
                fragment.setArguments(bundle);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment, "HouseKeepingComplaintsFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case 11:
                fragment = MacAddressFragment.getInstance(fragmentManager);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment, "MacAddressFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case 12:
                fragment = FacultyUploadContentFragment.getInstance(fragmentManager);
                fragment.setArguments(bundle);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment, "FacultyUploadContentFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case 13:
                fragment = TraineeLeaveRequest.getInstance(fragmentManager);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment, "TraineeLeaveRequest");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case 14:
                fragment = AcademyVehicleFragment.getInstance(fragmentManager);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment, "AcademyVehicleFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case 15:
                fragment = AcademyLeaveApprovalFragment.getInstance(fragmentManager);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment, "AcademyLeaveApprovalFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case 16:
                fragment = TraineeWeeklyFeedbackFragment.getInstance(fragmentManager);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment, "TraineeWeeklyFeedbackFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case 17:
                fragment = MessComplainFragment.getInstance(fragmentManager);
                fragment.setArguments(bundle);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment, "MessComplainFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case 18:
                // Position 18 is the highest handled value.
                fragment = TraineeSelectTraining.getInstance(fragmentManager);
                fragment.setArguments(bundle);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment, "TraineeSelectTraining");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
        }
    }


    //ActionBar Menu Starts here
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated, so the options menu gets no items of its own; returning
        // true still lets the menu be displayed.
        System.out.println("Dashboard Menu-->");
        getMenuInflater();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow, turned on by showUpButton, goes through onBackPressed, so it acts exactly
        // like the back key. The event is still passed to super afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The tagged home fragment stays known to the manager while another screen covers it from
        // the back stack, so visibility decides the branch: visible means ask to exit, hidden
        // means go back one screen. If no fragment carries the tag, the press has no effect.
        Fragment fr = fragmentManager.findFragmentByTag("HomeFragment");
        if (fr != null) {
            if (fr.isVisible()) {
                final AlertDialog al = new AlertDialog.Builder(this).create();
                // The dialog uses the custom close_activity_layout view instead of the builder's
                // own buttons, so its yes and no buttons are wired by hand below.
                View dialogView = getLayoutInflater().inflate(R.layout.close_activity_layout, null);
                TextView tv = dialogView.findViewById(R.id.tv_exit_message);
                Button noButton = dialogView.findViewById(R.id.btnNo);
                Button yesButton = dialogView.findViewById(R.id.btnYes);
                al.setView(dialogView);
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        al.cancel();
                        // Finishing the activity is the only way out from the home screen, since
                        // this override never calls super.onBackPressed.
                        HomeFMActivity.this.finish();
                    }
                });
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only closes the dialog, leaving the home screen in place.
                        al.cancel();
                    }
                });
                al.show();
            } else {
                // Removes the top back-stack entry and restores the screen beneath it. Because
                // position 0 is never added to the back stack, popping from the first screen
                // opened after home returns to home.
                fragmentManager.popBackStack();
            }
        }
    }

    /**
     * Shows the action bar's up arrow; its taps arrive in onOptionsItemSelected as
     * android.R.id.home and are handled as back.
     */
    public void showUpButton() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Hides the up arrow again, leaving only the hardware back key to navigate.
     */
    public void hideUpButton() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }
}
