/*
 * Drives the trainee grid: traineeGrid signs in and walks Home tile 1, a No dialog and the time
 * table's Next until the grid fragment is resumed. tile then opens grid tile 4 for the profile, or
 * tiles 5, 6 and 7 for sports, laptop and book demands. traineeGrid sets the field home, which
 * tile reads, so traineeGrid must run first in each test; openTile chains the two. Spinners run in
 * real-selection mode for the whole class: the mode is set before each test and cleared after it.
 * The profile tests compare the screen, the session and the backend, while the demand tests close
 * the demand number dialog and read My demands through rows, with dates from daysAgo.
 */
package com.syvitix.mpacademy;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.syvitix.mpacademy.activity.DemandRequestTransaction;
import com.syvitix.mpacademy.activity.HomeFMActivity;
import com.syvitix.mpacademy.activity.SLPItemsDemandActivity;
import com.syvitix.mpacademy.activity.TraineeProfileUpdate;
import com.syvitix.mpacademy.session_manager.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trainee profile update and demand requests, from the trainee grid (Priya Singh, P102, training 1). */
public class ProfileDemandTest extends AppTestCase {

    /**
     * Set by traineeGrid and read by tile, because the grid fragment lives in this activity.
     */
    private HomeFMActivity home;

    /** Spinners tell their listener of a selection on layout, as on a device, not also at once. */
    @Before
    public void realSpinnerSelection() {
        // A system property is process-wide, so it stays set for the whole of each test until the
        // After method clears it.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void defaultSpinnerSelection() {
        // Cleared so that other test classes run with the default spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Signs in as the trainee and goes Home tile Trainee, time table, Next, to the trainee grid. */
    private void traineeGrid() throws Exception {
        home = signIn(2, "9000000012");
        GridView grid = home.findViewById(R.id.gridView);
        // The grid's children exist only after layout, and getChildAt reads them below, so queued
        // layout work runs first.
        ShadowLooper.idleMainLooper();
        // Tile 1 of Home is followed by a dialog that is answered No, and the time table's Next
        // button then leads to the grid.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        dialogWith(R.id.btnNo).findViewById(R.id.btnNo).performClick();
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.tp_Tt_Btn_Next).performClick();
        // The wait requires the tagged fragment to be resumed, not just added, so that its view
        // and grid exist before tile reads them.
        waitUntil("the trainee grid", () -> {
            Fragment trainees = home.getSupportFragmentManager().findFragmentByTag("TraineesFragment");
            return trainees != null && trainees.isResumed();
        });
    }

    /** Taps a tile of the trainee grid and returns the screen it starts. */
    private <T extends Activity> T tile(int position, Class<T> screen) {
        // The grid is taken from the fragment's own view rather than from home, because the Home
        // grid uses the same gridView id.
        GridView tiles = home.getSupportFragmentManager().findFragmentByTag("TraineesFragment").getView().findViewById(R.id.gridView);
        ShadowLooper.idleMainLooper();
        // getChildAt needs a laid-out grid, which the idle above provides; a position past the
        // visible children would pass a null view.
        tiles.performItemClick(tiles.getChildAt(position), position, position);
        return nextActivity(screen);
    }

    private <T extends Activity> T openTile(int position, Class<T> screen) throws Exception {
        traineeGrid();
        return tile(position, screen);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        // Idling after setText lets any work that the field's listeners post run before the
        // caller's next step.
        ShadowLooper.idleMainLooper();
    }

    private static String shown(Spinner spinner) {
        // Reads the spinner's selected row through its tv_spinner_text view; before layout the
        // selected view can be null, and then this throws.
        return ((TextView) spinner.getSelectedView().findViewById(R.id.tv_spinner_text)).getText().toString();
    }

    private static TraineeProfileUpdate loaded(TraineeProfileUpdate profile) {
        // Waits on the first name, so any test that reads the profile passes the activity through
        // here first.
        waitUntil("the trainee's record", () -> text(profile, R.id.etFNameATPU).length() > 0);
        return profile;
    }

    private static boolean sweetAlertShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked, so an older SweetAlert behind a newer dialog does not
        // count; the text may sit anywhere in its window.
        return dialog instanceof SweetAlertDialog && dialog.isShowing() && showsText(dialog.getWindow().getDecorView(), text);
    }

    /** The demand number dialog: checks its message and closes it, which opens My demands. */
    private static DemandRequestTransaction closeDemandDialog(String message) {
        // The demand number arrives in a plain AlertDialog, and pressing its positive button is
        // what starts My demands.
        AlertDialog dialog = (AlertDialog) dialogWith(android.R.id.message);
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return nextActivity(DemandRequestTransaction.class);
    }

    /** The rows My demands shows: date, reference number, training, remark and status. */
    private static String rows(DemandRequestTransaction list) {
        RecyclerView recycler = list.findViewById(R.id.recycler_view_adrt);
        // The list must be shown and have children, so an empty or still-loading list keeps the
        // wait going.
        waitUntil("the demands", () -> recycler.isShown() && recycler.getChildCount() > 0);
        StringBuilder rows = new StringBuilder();
        // Only laid-out children are read, not the whole adapter; each row yields five fields, for
        // example dd/MM/yyyy | DMD/1001 | TRG-001 | remark | Proposed followed by a newline.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            for (int id : new int[]{R.id.tv_demand_date_adr, R.id.tv_reference_no_adr, R.id.tv_training_code_adr, R.id.tv_remark_adr, R.id.tv_status_adr}) {
                rows.append(((TextView) recycler.getChildAt(i).findViewById(id)).getText()).append(id == R.id.tv_status_adr ? "\n" : " | ");
            }
        }
        return rows.toString();
    }

    private static String daysAgo(int days) {
        // The L suffix keeps the product long: in int arithmetic, 25 days would be 2,160,000,000
        // ms, past the int maximum of 2,147,483,647. daysAgo(0) is today and daysAgo(2) the day
        // before yesterday, both as dd/MM/yyyy in the default time zone.
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    @Test
    public void profileShowsTheRecordAndUpdateSavesWhatReopeningShows() throws Exception {
        // traineeGrid and tile are called separately here so that the same grid can be tapped
        // again after the update.
        traineeGrid();
        TraineeProfileUpdate profile = loaded(tile(4, TraineeProfileUpdate.class));
        assertEquals("Ms.", text(profile, R.id.tvSalutaionText));
        assertEquals("Singh", text(profile, R.id.etLNameATPU));
        assertEquals("9000000012", text(profile, R.id.etMobileNoATPU));
        assertEquals("Assistant Engineer", text(profile, R.id.etDesignationATPU));
        assertTrue(((RadioButton) profile.findViewById(R.id.rbFemaleATPU)).isChecked());
        // Before Edit is pressed, the salutation shows as text and its spinner stays hidden.
        assertFalse(profile.findViewById(R.id.spSalutationATPU).isShown());

        profile.findViewById(R.id.btnEditATPU).performClick();
        assertTrue(profile.findViewById(R.id.btnUpdateATPU).isShown());
        ((Spinner) profile.findViewById(R.id.spSalutationATPU)).setSelection(3);
        type(profile, R.id.etMNameATPU, "Rani");
        type(profile, R.id.etDesignationATPU, "Executive Engineer");
        type(profile, R.id.etMobileNoATPU, "9000000099");
        profile.findViewById(R.id.btnUpdateATPU).performClick();
        waitUntil("the saved message", () -> sweetAlertShows("Saved successfully."));
        // The new mobile number must reach the session as well, not only the stored record.
        assertEquals("9000000099", new SessionManager(profile).getMobileNo());

        // Tile 4 is tapped again on the same grid, so the new profile screen loads the record
        // again and must show the saved values.
        TraineeProfileUpdate reopened = loaded(tile(4, TraineeProfileUpdate.class));
        assertEquals("Dr.", text(reopened, R.id.tvSalutaionText));
        assertEquals("Rani", text(reopened, R.id.etMNameATPU));
        assertEquals("Executive Engineer", text(reopened, R.id.etDesignationATPU));
        assertEquals("9000000099", text(reopened, R.id.etMobileNoATPU));
    }

    @Test
    public void profileRefusesAMobileAnotherUserHoldsAndABlankFirstName() throws Exception {
        TraineeProfileUpdate profile = loaded(openTile(4, TraineeProfileUpdate.class));
        profile.findViewById(R.id.btnEditATPU).performClick();
        TextInputLayout mobile = profile.findViewById(R.id.tilMobileNoATPU);
        // 9000000002 is already held by another user, so the check disables Update and puts the
        // error on the mobile layout.
        type(profile, R.id.etMobileNoATPU, "9000000002");
        waitUntil("the refusal", () -> !profile.findViewById(R.id.btnUpdateATPU).isEnabled());
        assertEquals("This mobile number is already registered.", String.valueOf(mobile.getError()));

        // A free number enables Update again and turns the error display off.
        type(profile, R.id.etMobileNoATPU, "9000000098");
        waitUntil("the number accepted", () -> profile.findViewById(R.id.btnUpdateATPU).isEnabled());
        assertFalse(mobile.isErrorEnabled());

        // A single space counts as blank: Update sets a field error and shows no SweetAlert, and
        // the stored first name stays as it was.
        type(profile, R.id.etFNameATPU, " ");
        profile.findViewById(R.id.btnUpdateATPU).performClick();
        TextInputLayout first = profile.findViewById(R.id.tilFNameATPU);
        assertEquals("Please enter the first name.", String.valueOf(first.getError()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("Priya", backend.value("SELECT f_name FROM tp_participant WHERE reg_id = 'P102'"));
    }

    @Test
    public void sportsDemandRefusesAMissingQuantityAndAddsTheItemToTheSameDemand() throws Exception {
        // Tile 5 is the sports demand, whose expected date starts at today.
        SLPItemsDemandActivity demand = openTile(5, SLPItemsDemandActivity.class);
        assertEquals("Sports item demand", demand.getSupportActionBar().getTitle());
        assertEquals(daysAgo(0), text(demand, R.id.et_expected_date_asd));
        type(demand, R.id.et_remark_asd, "For the evening games");
        // Next hides itself and moves to the item step, where the group and item spinners show
        // their first entries and the unit field fills in.
        demand.findViewById(R.id.btn_next_asd).performClick();
        waitUntil("the item's unit", () -> text(demand, R.id.tv_measurment_asd).length() > 0);
        assertFalse(demand.findViewById(R.id.btn_next_asd).isShown());
        assertEquals("Sports items", shown(demand.findViewById(R.id.spinner_item_group_asd)));
        assertEquals("Badminton racket", shown(demand.findViewById(R.id.spinner_com_items_asd)));
        assertEquals("Pair", text(demand, R.id.tv_measurment_asd));

        // With no quantity, Update only sets the field error, and the hidden progress bar shows
        // that no request was sent.
        demand.findViewById(R.id.btn_update_asd).performClick();
        TextInputLayout quantity = demand.findViewById(R.id.til_unit_asd);
        assertEquals("Please enter the quantity.", String.valueOf(quantity.getError()));
        assertFalse(demand.findViewById(R.id.progress_bar_asd).isShown());

        type(demand, R.id.et_unit_asd, "2");
        demand.findViewById(R.id.btn_update_asd).performClick();
        DemandRequestTransaction list = closeDemandDialog("Demand no. DMD/1001");
        assertEquals(daysAgo(0) + " | DMD/1001 | TRG-001 | For the evening games | Proposed\n", rows(list));
        // The two transaction values are joined by a space in column_id order, and the second one
        // is the quantity 2 typed above.
        assertEquals("A3F6C2D1-7E8B-4C90-B1A2-3D4E5F607181 2", backend.value("SELECT LISTAGG(column_value, ' ') WITHIN GROUP (ORDER BY column_id)"
                + " FROM mms_transaction_row WHERE column_id IN ('00176', '00177')"));
    }

    @Test
    public void laptopDemandOffersTheComputerGroupAndClosingListsIt() throws Exception {
        // Tile 6 runs the same two-step form but offers the computer group, and My demands opens
        // titled Laptop request.
        SLPItemsDemandActivity demand = openTile(6, SLPItemsDemandActivity.class);
        type(demand, R.id.et_remark_asd, "For the e-office sessions");
        demand.findViewById(R.id.btn_next_asd).performClick();
        waitUntil("the item's unit", () -> text(demand, R.id.tv_measurment_asd).length() > 0);
        assertEquals("Computer items", shown(demand.findViewById(R.id.spinner_item_group_asd)));
        assertEquals("Laptop", shown(demand.findViewById(R.id.spinner_com_items_asd)));
        assertEquals("Nos", text(demand, R.id.tv_measurment_asd));
        type(demand, R.id.et_unit_asd, "1");
        demand.findViewById(R.id.btn_update_asd).performClick();
        DemandRequestTransaction list = closeDemandDialog("Demand no. DMD/1001");
        assertEquals("Laptop request", list.getSupportActionBar().getTitle());
        assertEquals(daysAgo(0) + " | DMD/1001 | TRG-001 | For the e-office sessions | Proposed\n", rows(list));
    }

    @Test
    public void bookDemandNeedsTheBookAndMyDemandsListsTheTraineesBookDemands() throws Exception {
        SLPItemsDemandActivity demand = openTile(7, SLPItemsDemandActivity.class);
        // The menu's request item opens My demands before any new demand, listing the trainee's
        // one earlier book demand from two days ago.
        shadowOf(demand).clickMenuItem(R.id.menu_request_ad);
        DemandRequestTransaction earlier = nextActivity(DemandRequestTransaction.class);
        assertEquals("Library book request", earlier.getSupportActionBar().getTitle());
        assertEquals(daysAgo(2) + " | DMD/0901 | TRG-001 | Wings of Fire by A. P. J. Abdul Kalam | Approved\n", rows(earlier));
        // Finished so that the next started activity is the one opened after the new demand.
        earlier.finish();

        // For books, Next submits at once, so an empty remark is caught here: the remark layout,
        // hinted Book description, shows the error, and no progress bar appears.
        demand.findViewById(R.id.btn_next_asd).performClick();
        TextInputLayout book = demand.findViewById(R.id.til_remark_asd);
        assertEquals("Book description", String.valueOf(book.getHint()));
        assertEquals("Please enter the remark.", String.valueOf(book.getError()));
        assertFalse(demand.findViewById(R.id.progress_bar_asd).isShown());

        type(demand, R.id.et_remark_asd, "Godaan by Premchand");
        demand.findViewById(R.id.btn_next_asd).performClick();
        DemandRequestTransaction list = closeDemandDialog("Demand no. DMD/1001");
        // The new demand is listed above the earlier one, newest first.
        assertEquals(daysAgo(0) + " | DMD/1001 | TRG-001 | Godaan by Premchand | Proposed\n"
                + daysAgo(2) + " | DMD/0901 | TRG-001 | Wings of Fire by A. P. J. Abdul Kalam | Approved\n", rows(list));
    }
}
