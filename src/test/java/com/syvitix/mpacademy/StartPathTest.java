/*
 * Drives the app's first screens under Robolectric against the data in the backend held by the
 * shared base class. It covers the launch version check, registration by mobile number and
 * one-time password, the home grid whose tiles depend on user rights, the exit prompt, the
 * language menu, profile edits and a local database upgrade. Each test signs in or builds the
 * activity it needs, then acts through clicks, menu items and main-looper idling. It then checks
 * toasts, snackbars, dialogs, the fragment in the home frame, started intents, session values and
 * backend rows. tapTile and shownFragment both idle the main looper, so pending fragment
 * transactions have run before anything is read.
 */
package com.syvitix.mpacademy;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.syvitix.mpacademy.activity.HCComplaintsDashboard;
import com.syvitix.mpacademy.activity.HallStatusActivity;
import com.syvitix.mpacademy.activity.HomeFMActivity;
import com.syvitix.mpacademy.activity.HostelStatusActivity;
import com.syvitix.mpacademy.activity.MessUserActivity;
import com.syvitix.mpacademy.activity.RegistrationActivity;
import com.syvitix.mpacademy.activity.UpdateProfile;
import com.syvitix.mpacademy.database.MySqliteDatabase;
import com.syvitix.mpacademy.session_manager.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start path: launch, registration with OTP, the rights-gated home, exit, language, profile. */
public class StartPathTest extends AppTestCase {

    /**
     * Clicks a tile with a view freshly built by the adapter for that position, so it does not
     * rely on the grid having attached a child there. Idling afterwards lets the fragment switch
     * or activity start caused by the click run before the caller checks.
     */
    private static void tapTile(HomeFMActivity home, int position) {
        GridView grid = home.findViewById(R.id.gridView);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Idling first applies pending fragment commits. The result is whatever sits in the home
     * frame, or null if nothing does.
     */
    private static Fragment shownFragment(HomeFMActivity home) {
        ShadowLooper.idleMainLooper();
        return home.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    /** A device whose database is older than version 6 gets the training code column when the app updates. */
    @Test
    public void anOlderDatabaseGetsTheTrainingCodeColumn() {
        // Builds a database file at version 5 whose user info table lacks the training code
        // column, then lets the app's helper open it so its upgrade path runs. The select throws
        // if the ttui_training_code column was not added, which fails the test.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("mTrainingErpDB");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("Create Table tbl_tp_user_info (ttui_id TEXT, ttui_start_date TEXT, ttui_end_date TEXT, ttui_training_id TEXT, ttui_type TEXT)");
        old.setVersion(5);
        old.close();
        SQLiteDatabase db = new MySqliteDatabase(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.rawQuery("Select ttui_training_code from tbl_tp_user_info", null).close();
        db.close();
    }

    @Test
    public void academyUserRegistersWithOtp() throws Exception {
        // User type 1 with this number signs in as E1001. Form 9501 must then be viewable for type
        // "1".
        HomeFMActivity home = signIn(1, "9000000001");
        SessionManager session = new SessionManager(home);
        assertEquals("E1001", session.getUserId());
        assertEquals("9000000001", session.getMobileNo());
        assertTrue(UserRights.checkViewRights(home, 9501, "1"));
    }

    @Test
    public void launchGoesOnToRegistrationUnlessTheServerHasANewerVersion() throws Exception {
        // The first launch, with no newer version on the server, goes on to registration. After a
        // row for version code 2 is added, the second launch must stop at a dialog whose positive
        // button reads Update.
        Robolectric.buildActivity(SplashScreen.class).setup();
        nextActivity(RegistrationActivity.class);
        backend.update("INSERT INTO tp_apk_version VALUES (2, '2.0')");
        Robolectric.buildActivity(SplashScreen.class).setup();
        Dialog update = dialogWith(android.R.id.button1);
        assertEquals("Update", ((Button) update.findViewById(android.R.id.button1)).getText().toString());
    }

    @Test
    public void signedInLaunchStaysAtTheUpdateDialogWhenTheServerHasANewerVersion() throws Exception {
        HomeFMActivity home = signIn(1, "9000000001");
        // Stores the running app's version code in the session before the server gets the newer
        // row, so the launch compares against a known stored value.
        new SessionManager(home).setCurrentApkVersionCode(home.getPackageManager().getPackageInfo(home.getPackageName(), 0).versionCode);
        backend.update("INSERT INTO tp_apk_version VALUES (2, '2.0')");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        dialogWith(android.R.id.button1);
        // Idles the main looper for three seconds of wall time, so any delayed move on from the
        // splash would have run. Only then does the test check that nothing was started and that
        // the splash is not finishing.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void homeKeepsTheOpenScreenWhenRecreated() throws Exception {
        signIn(1, "9000000001");
        // A controller is built so that recreate can be called on it. Tile 0 shows
        // OnGoingTrainingInfoFragment, and after recreation that same fragment must be back in the
        // frame.
        ActivityController<HomeFMActivity> controller = Robolectric.buildActivity(HomeFMActivity.class).setup();
        tapTile(controller.get(), 0);
        assertEquals("OnGoingTrainingInfoFragment", shownFragment(controller.get()).getClass().getSimpleName());
        controller.recreate();
        assertEquals("OnGoingTrainingInfoFragment", shownFragment(controller.get()).getClass().getSimpleName());
    }

    @Test
    public void homeTilesFollowTheRightsThatLaunchRefreshes() throws Exception {
        HomeFMActivity home = signIn(1, "9000000001");
        // Before the rights change, user type 1 sees 8 tiles, but tile 1 is refused with the
        // rights message in a snackbar.
        assertEquals(8, ((GridView) home.findViewById(R.id.gridView)).getAdapter().getCount());
        tapTile(home, 1);
        assertEquals(home.getString(R.string.userRightsMessage), snackbarText(home));

        // MERGE with KEY updates or inserts rights for forms 9502 to 9504. A relaunch through the
        // splash comes before the home is reopened, and the new tiles must then work.
        backend.update("MERGE INTO tp_rights KEY (user_type, formid) VALUES (1, 9502, 1, 1), (1, 9503, 1, 1), (1, 9504, 1, 1)");
        Robolectric.buildActivity(SplashScreen.class).setup();
        home = nextActivity(HomeFMActivity.class);
        // Tiles 0 to 3 show fragments in the home frame, and Back from each returns to
        // HomeFragment. Tiles 0, 2 and 3 share OnGoingTrainingInfoFragment.
        String[] fragments = {"OnGoingTrainingInfoFragment", "TimeTableFragment", "OnGoingTrainingInfoFragment", "OnGoingTrainingInfoFragment"};
        for (int tile = 0; tile < fragments.length; tile++) {
            tapTile(home, tile);
            assertEquals(fragments[tile], shownFragment(home).getClass().getSimpleName());
            home.onBackPressed();
            assertEquals("HomeFragment", shownFragment(home).getClass().getSimpleName());
        }
        Class<?>[] activities = {HCComplaintsDashboard.class, MessUserActivity.class, HallStatusActivity.class, HostelStatusActivity.class};
        // Tiles 4 to 7 start activities instead. Subtracting 4 indexes the expected class, so tile
        // 4 maps to HCComplaintsDashboard and tile 7 to HostelStatusActivity.
        for (int tile = 4; tile < 8; tile++) {
            tapTile(home, tile);
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(activities[tile - 4].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void registrationRefusesBadNumbersUnknownUsersAndWrongOtp() throws Exception {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        TextInputLayout numberLayout = registration.findViewById(R.id.textInputLayout);
        // Validation runs in order: an empty field gives the empty message first, then a 9-digit
        // number gives the 10-digit message, both on the input layout.
        registration.findViewById(R.id.btnRegister).performClick();
        assertEquals("Mobile No is Empty !", numberLayout.getError().toString());
        ((EditText) registration.findViewById(R.id.regMobileNo)).setText("900000000");
        registration.findViewById(R.id.btnRegister).performClick();
        assertEquals("Please enter 10 digit number !", numberLayout.getError().toString());

        ((EditText) registration.findViewById(R.id.regMobileNo)).setText("9111111111");
        registration.findViewById(R.id.btnRegister).performClick();
        String notRegistered = registration.getString(R.string.notRegisterInTraining);
        waitUntil("not registered", () -> notRegistered.equals(ShadowToast.getTextOfLatestToast()));

        Dialog otpDialog = register(registration, 1, "9000000001");
        EditText otp = otpDialog.findViewById(R.id.otpET);
        // Chooses a code that differs from the latest OTP sent to the number: 111111 if that OTP
        // was 000000, otherwise 000000. The entry is therefore always wrong.
        otp.setText(latestOtp("9000000001").equals("000000") ? "111111" : "000000");
        otpDialog.findViewById(R.id.otpBtnVerify).performClick();
        assertEquals("Please Enter Valid OTP !", otp.getError().toString());
        // A wrong code sets the field error and leaves the dialog open for another try.
        assertTrue(otpDialog.isShowing());
    }

    @Test
    public void otherUserEntersWithoutNumberWithTheOtherRights() {
        // Picks spinner position 6; the checks below read rights as user type "7". The number
        // field is hidden for this type, and Register goes straight to the home screen with form
        // 9502 allowed and 9501 not.
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ((Spinner) registration.findViewById(R.id.spinnerUserTpe)).setSelection(6);
        ShadowLooper.idleMainLooper();
        assertFalse(registration.findViewById(R.id.regMobileNo).isShown());
        registration.findViewById(R.id.btnRegister).performClick();
        HomeFMActivity home = nextActivity(HomeFMActivity.class);
        assertTrue(UserRights.checkViewRights(home, 9502, "7"));
        assertFalse(UserRights.checkViewRights(home, 9501, "7"));
    }

    @Test
    public void backAtHomeAsksBeforeClosing() throws Exception {
        // User type 2 signs in. Back at home opens a confirm dialog in which No closes the dialog
        // and keeps the activity, while Yes finishes it.
        HomeFMActivity home = signIn(2, "9000000012");
        home.onBackPressed();
        Dialog exit = dialogWith(R.id.btnNo);
        exit.findViewById(R.id.btnNo).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        dialogWith(R.id.btnYes).findViewById(R.id.btnYes).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void languageSwitchesToHindiAndBack() throws Exception {
        HomeFMActivity home = signIn(1, "9000000001");
        // Each language choice starts a new HomeFMActivity, so every check reads the restarted
        // instance. The grid's tile text shows which language is active.
        shadowOf(home).clickMenuItem(R.id.hindiLang);
        home = nextActivity(HomeFMActivity.class);
        assertTrue(showsText(home.findViewById(R.id.gridView), "अकादमी"));
        shadowOf(home).clickMenuItem(R.id.englishLang);
        home = nextActivity(HomeFMActivity.class);
        assertTrue(showsText(home.findViewById(R.id.gridView), "Academy"));
    }

    @Test
    public void profileUpdateChangesMobileAndEmail() throws Exception {
        HomeFMActivity home = signIn(1, "9000000001");
        shadowOf(home).clickMenuItem(R.id.profileUpdateMenu);
        UpdateProfile profile = nextActivity(UpdateProfile.class);

        // Opens the mobile edit dialog. A number already held by another user sets the field error
        // and disables Update, while a free number enables it again.
        profile.findViewById(R.id.tvEditMobileNoIconAUP).performClick();
        Dialog mobileDialog = dialogWith(R.id.etNewmobileNoAlert);
        EditText number = mobileDialog.findViewById(R.id.etNewmobileNoAlert);
        Button update = mobileDialog.findViewById(R.id.btnUpdateAlert);
        number.setText("9000000011");
        waitUntil("number taken", () -> number.getError() != null && !update.isEnabled());
        assertEquals(profile.getString(R.string.mobileNoAlreadyExits), number.getError().toString());
        number.setText("9000000099");
        waitUntil("number free", update::isEnabled);
        update.performClick();
        // The saved number must reach both the session and the backend, where the row still
        // belongs to E1001.
        waitUntil("mobile saved", () -> "9000000099".equals(new SessionManager(profile).getMobileNo()));
        assertEquals("E1001", backend.value("SELECT user_id FROM tp_user WHERE mobile = '9000000099'"));

        profile.findViewById(R.id.tvEmailIdIconAUP).performClick();
        Dialog emailDialog = dialogWith(R.id.etNewEmailIdAlert);
        ((EditText) emailDialog.findViewById(R.id.etNewEmailIdAlert)).setText("ramesh.verma@academy.example");
        emailDialog.findViewById(R.id.btnUpdateAlert).performClick();
        // backend.value can throw a checked exception, which the condition lambda cannot pass on,
        // so it is rethrown as AssertionError.
        waitUntil("e-mail saved", () -> {
            try {
                return "ramesh.verma@academy.example".equals(backend.value("SELECT email FROM tp_user WHERE user_id = 'E1001'"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Signing in again with the new number must succeed, so the backend now accepts it for
        // login.
        signIn(1, "9000000099");
    }

    @Test
    public void otpFromSmsLogsIn() throws Exception {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // Registers and then delivers the OTP through an incoming SMS instead of typing it. The
        // home opening as E1001 shows the SMS code was accepted.
        register(registration, 1, "9000000001");
        receiveOtpSms("9000000001");
        HomeFMActivity home = nextActivity(HomeFMActivity.class);
        assertEquals("E1001", new SessionManager(home).getUserId());
    }
}
