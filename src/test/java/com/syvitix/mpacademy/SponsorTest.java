/*
 * Robolectric tests sign in as a sponsoring department's nodal officer, reach the sponsor grid
 * through openSponsorGrid and tap its three tiles: 0 for due fees, 1 for the profile, 2 for the
 * participant list. openSponsorGrid stores home, which the reopening test reads again after
 * finishing the profile. Profile saves go through saveAskingOtp, which edits the form, waits for
 * Save to be enabled and returns the OTP dialog. The OTP is then typed from latestOtp, delivered
 * by receiveOtpSms, or chosen to be wrong. The last test changes tp_rights rows before signing in,
 * to check that tiles and the Update button follow them.
 */
package com.syvitix.mpacademy;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.syvitix.mpacademy.activity.AttendanceActivity;
import com.syvitix.mpacademy.activity.GetAttendanceActivity;
import com.syvitix.mpacademy.activity.HomeFMActivity;
import com.syvitix.mpacademy.activity.SponsorDueFees;
import com.syvitix.mpacademy.activity.SponsorProfileUpdateActivity;
import com.syvitix.mpacademy.fragment.SponsorFragment;
import com.syvitix.mpacademy.session_manager.SessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sponsoring department's due fees, nodal officer profile with OTP, participant list. */
public class SponsorTest extends AppTestCase {

    private static final String RAJESH = "9000000004"; // S4001, sponsor 1: trainings 1 and 3
    private static final String MEENA = "9000000014";  // S4002, sponsor 2

    /**
     * Set by openSponsorGrid and kept so a test can find the sponsor grid again after finishing a
     * screen.
     */
    private HomeFMActivity home;

    /** Signs in, then Home tile Sponsoring Department, the training list's Next: the sponsor grid. */
    private GridView openSponsorGrid() throws Exception {
        home = signIn(4, RAJESH);
        // Tile 2 of Home is followed by a dialog that is answered No, and the training list's Next
        // then puts the sponsor grid in frameLayout.
        tapTile(home.findViewById(R.id.gridView), 2);
        dialogWith(R.id.btnNo).findViewById(R.id.btnNo).performClick();
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.next).performClick();
        ShadowLooper.idleMainLooper();
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        // Fails early if Next left some other fragment in frameLayout, before the grid is read
        // from it.
        assertTrue(shown instanceof SponsorFragment);
        return shown.getView().findViewById(R.id.gridView);
    }

    private static void tapTile(AdapterView<?> grid, int position) {
        ShadowLooper.idleMainLooper();
        // The tile view is built by the adapter instead of read from the grid's children, so no
        // layout is needed, and the position also serves as the item id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** The sponsor grid's Update profile tile, once the nodal officer's record shows. */
    private SponsorProfileUpdateActivity openProfile() throws Exception {
        tapTile(openSponsorGrid(), 1);
        SponsorProfileUpdateActivity profile = nextActivity(SponsorProfileUpdateActivity.class);
        // Waiting for a known designation rather than any text confirms that the stored record has
        // reached the form.
        waitUntil("the nodal officer", () -> text(profile, R.id.etDesignationASPU).equals("Deputy Secretary"));
        return profile;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Update, Save with these edits, up to the OTP dialog with its id. */
    private static Dialog saveAskingOtp(SponsorProfileUpdateActivity profile, String designation, String mobile) {
        // Update is pressed first so that the Save button is shown for the edits typed below.
        profile.findViewById(R.id.btnUpdateASPU).performClick();
        type(profile, R.id.etDesignationASPU, designation);
        type(profile, R.id.etMobileNoASPU, mobile);
        // Save is disabled for a number that is already taken, so this wait ensures the typed
        // number was accepted before the click.
        waitUntil("Save", () -> profile.findViewById(R.id.btnSaveASPU).isEnabled());
        profile.findViewById(R.id.btnSaveASPU).performClick();
        Dialog otp = dialogWith(R.id.otpET);
        // Returning only once the OTP id shows lets callers type or receive the OTP straight away.
        waitUntil("the OTP id", () -> ((TextView) otp.findViewById(R.id.tvOtpId)).getText().length() > 0);
        return otp;
    }

    /** Waits for the success alert that follows the save. */
    private static void waitForSaved(SponsorProfileUpdateActivity profile) {
        // The success text is read from resources, so the check follows the app's own string.
        String saved = profile.getString(R.string.successMessage);
        waitUntil("saved", () -> ShadowDialog.getLatestDialog() != null
                && showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), saved));
    }

    @Test
    public void dueFeesListTheSponsorsTrainingsWithReceivedAndBalance() throws Exception {
        GridView tiles = openSponsorGrid();
        // This sponsor has three tiles, and tile 0 opens the dues list.
        assertEquals(3, tiles.getAdapter().getCount());
        tapTile(tiles, 0);
        SponsorDueFees fees = nextActivity(SponsorDueFees.class);
        RecyclerView list = fees.findViewById(R.id.recyclerViewASDF);
        // The list must be shown and hold exactly two rows, one for each training checked below.
        waitUntil("the dues", () -> list.isShown() && list.getChildCount() == 2);
        TextView first = list.getChildAt(0).findViewById(R.id.tvValueDescription);
        assertEquals("TRG-001 Computer Basics for Officers", first.getText().toString());
        int[] columns = {R.id.tvValueAmountDue, R.id.tvValueAmountReceive, R.id.tvValueBalanceAmount};
        // Each row reads due, received and balance, and the expected figures keep balance = due −
        // received: 150000 − 100000 = 50000 and 80000 − 0 = 80000.
        String[][] expected = {{"150000", "100000", "50000"}, {"80000", "0", "80000"}};
        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < 3; col++) {
                TextView value = list.getChildAt(row).findViewById(columns[col]);
                assertEquals(expected[row][col], value.getText().toString());
            }
        }
        assertEquals("TRG-003 Office Automation", ((TextView) list.getChildAt(1).findViewById(R.id.tvValueDescription)).getText().toString());
        assertFalse(fees.findViewById(R.id.progressBarASDF).isShown());
    }

    @Test
    public void nodalOfficerProfileIsSavedWithTheOtpAndShowsWhenReopened() throws Exception {
        SponsorProfileUpdateActivity profile = openProfile();
        assertEquals("Rajesh Tiwari", text(profile, R.id.etFNameASPU));
        assertEquals(RAJESH, text(profile, R.id.etMobileNoASPU));
        // The name field is read-only, and Save stays hidden until Update is pressed.
        assertFalse(profile.findViewById(R.id.etFNameASPU).isFocusable());
        assertFalse(profile.findViewById(R.id.btnSaveASPU).isShown());

        Dialog otp = saveAskingOtp(profile, "Joint Secretary", "9000000044");
        ((EditText) otp.findViewById(R.id.otpET)).setText(latestOtp(RAJESH));
        otp.findViewById(R.id.otpBtnVerify).performClick();
        // A correct OTP closes the dialog as soon as Verify is pressed, before the saved alert
        // appears.
        assertFalse(otp.isShowing());
        waitForSaved(profile);
        assertEquals("9000000044", new SessionManager(profile).getMobileNo());

        profile.finish();
        // The sponsor fragment is still in home's frameLayout after the profile finishes, so tile
        // 1 is tapped on its grid again.
        tapTile(home.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView().findViewById(R.id.gridView), 1);
        SponsorProfileUpdateActivity reopened = nextActivity(SponsorProfileUpdateActivity.class);
        waitUntil("the saved record", () -> text(reopened, R.id.etDesignationASPU).equals("Joint Secretary"));
        assertEquals("9000000044", text(reopened, R.id.etMobileNoASPU));
        assertEquals("Rajesh Tiwari", text(reopened, R.id.etFNameASPU));
    }

    @Test
    public void profileRefusesBlankNameTakenNumberAndWrongOtp() throws Exception {
        SponsorProfileUpdateActivity profile = openProfile();
        profile.findViewById(R.id.btnUpdateASPU).performClick();
        assertTrue(profile.findViewById(R.id.btnSaveASPU).isShown());
        type(profile, R.id.etFNameASPU, " ");
        profile.findViewById(R.id.btnSaveASPU).performClick();
        TextInputLayout nameLayout = profile.findViewById(R.id.tilFNameASPU);
        assertEquals(profile.getString(R.string.pleaseEnterName), String.valueOf(nameLayout.getError()));
        // No showing dialog may hold the OTP field, because a blank name stops the save before any
        // OTP request.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d.findViewById(R.id.otpET) != null));

        type(profile, R.id.etFNameASPU, "Rajesh Tiwari");
        // The MEENA number belongs to another sponsor, so Save is disabled and the mobile layout
        // shows the error.
        type(profile, R.id.etMobileNoASPU, MEENA);
        TextInputLayout mobileLayout = profile.findViewById(R.id.tilMobileNoASPU);
        waitUntil("number taken", () -> !profile.findViewById(R.id.btnSaveASPU).isEnabled());
        assertEquals(profile.getString(R.string.mobileNoAlreadyExits), String.valueOf(mobileLayout.getError()));

        Dialog otp = saveAskingOtp(profile, "Joint Secretary", "9000000044");
        EditText otpField = otp.findViewById(R.id.otpET);
        // The wrong OTP is picked to differ from the real one: 000000 normally, or 111111 when the
        // real OTP happens to be 000000.
        otpField.setText(latestOtp(RAJESH).equals("000000") ? "111111" : "000000");
        otp.findViewById(R.id.otpBtnVerify).performClick();
        ShadowLooper.idleMainLooper();
        // A wrong OTP leaves the dialog open, the session number unchanged and the stored
        // designation as it was.
        assertTrue(otp.isShowing());
        assertEquals(RAJESH, new SessionManager(profile).getMobileNo());
        assertEquals("Deputy Secretary", backend.value("SELECT designation FROM tp_sponsor_authorised_person WHERE user_id = 'S4001'"));
    }

    @Test
    public void otpFromSmsFillsTheFieldAndSaves() throws Exception {
        SponsorProfileUpdateActivity profile = openProfile();
        // The mobile number stays the one on record, so only the designation changes.
        Dialog otp = saveAskingOtp(profile, "Joint Secretary", RAJESH);
        // The delivered SMS fills the OTP field and saves without Verify being pressed, and the
        // field then holds exactly the sent OTP.
        receiveOtpSms(RAJESH);
        waitForSaved(profile);
        assertEquals(latestOtp(RAJESH), ((EditText) otp.findViewById(R.id.otpET)).getText().toString());
        assertFalse(otp.isShowing());
        assertEquals("Joint Secretary", backend.value("SELECT designation FROM tp_sponsor_authorised_person WHERE user_id = 'S4001'"));
    }

    @Test
    public void participantListShowsTheChosenTrainingsParticipantsReadOnly() throws Exception {
        tapTile(openSponsorGrid(), 2);
        AttendanceActivity trainings = nextActivity(AttendanceActivity.class);
        RecyclerView list = trainings.findViewById(R.id.recyclerViewAA);
        // Only one training is expected in this list, identified by its code.
        waitUntil("the sponsor's trainings", () -> list.getChildCount() == 1);
        assertTrue(showsText(list, "TRG-001"));
        // Tapping the training's row opens its participant list.
        list.getChildAt(0).performClick();

        GetAttendanceActivity participants = nextActivity(GetAttendanceActivity.class);
        assertEquals(participants.getString(R.string.participantList), participants.getSupportActionBar().getTitle());
        RecyclerView names = participants.findViewById(R.id.recyclerViewAGT);
        waitUntil("the participants", () -> names.getChildCount() == 3);
        for (String name : new String[]{"Anil Sharma", "Priya Singh", "Kavita Rao"}) {
            assertTrue(name, showsText(names, name));
        }
        // The attendance check boxes, the floating button and the calendar card all stay hidden,
        // so the list can only be read.
        for (int i = 0; i < 3; i++) {
            assertFalse(names.getChildAt(i).findViewById(R.id.cbBeforeLunchAGA).isShown());
            assertFalse(names.getChildAt(i).findViewById(R.id.cbAfterLunchAGA).isShown());
        }
        assertFalse(participants.findViewById(R.id.fab).isShown());
        assertFalse(participants.findViewById(R.id.cardViewCalender).isShown());
    }

    @Test
    public void tilesAndProfileFollowTheSponsorsRights() throws Exception {
        // Both rights changes happen before sign-in, so the app reads the changed rights from the
        // start.
        backend.update("DELETE FROM tp_rights WHERE user_type = 4 AND formid = 9519");
        backend.update("UPDATE tp_rights SET insertright = 0 WHERE user_type = 4 AND formid = 9527");
        GridView tiles = openSponsorGrid();
        tapTile(tiles, 0);
        // Tile 0 is refused with a toast and starts no activity, so getNextStartedActivity returns
        // null.
        assertEquals(home.getString(R.string.userRightsMessage), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        tapTile(tiles, 1);
        SponsorProfileUpdateActivity profile = nextActivity(SponsorProfileUpdateActivity.class);
        ShadowLooper.idleMainLooper();
        // Under the changed rights, the profile opens but its name field is still empty after the
        // looper runs.
        assertEquals("", text(profile, R.id.etFNameASPU));
        // Reset so the next assertion sees only a toast raised by Update.
        ShadowToast.reset();
        profile.findViewById(R.id.btnUpdateASPU).performClick();
        assertEquals(profile.getString(R.string.userRightsMessage), ShadowToast.getTextOfLatestToast());
        // Update is refused with the same toast, and Save stays hidden.
        assertFalse(profile.findViewById(R.id.btnSaveASPU).isShown());
    }
}
