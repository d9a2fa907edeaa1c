/*
 * Tests that drive the complaint screens through Robolectric and check the rows the backend stores
 * or returns. Each test signs in with a user type and mobile number, then either opens a complaint
 * form fragment on Home or taps a Home grid tile that starts a dashboard. It fills fields,
 * attaches photos through faked chooser results, submits, and waits for the result dialog with
 * confirmSaved before querying the backend tables. The list helpers wait for a row count, then lay
 * the RecyclerView out so each row's views can be read by index.
 */
package com.syvitix.mpacademy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syvitix.mpacademy.activity.ComplaintsDescriptionActivity;
import com.syvitix.mpacademy.activity.HCComplaintsDashboard;
import com.syvitix.mpacademy.activity.HomeFMActivity;
import com.syvitix.mpacademy.activity.MessUserActivity;
import com.syvitix.mpacademy.activity.MyHCPreviousRequest;
import com.syvitix.mpacademy.activity.RegistrationActivity;
import com.syvitix.mpacademy.modal.DesignationDataModal;
import com.syvitix.mpacademy.session_manager.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Filing housekeeping and mess complaints, my complaints, the staff dashboard and its actions. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComplaintsTest extends AppTestCase {

    /**
     * Text of the result dialog after a successful save; confirmSaved matches it against the shown
     * text of each dialog.
     */
    private static final String SAVED = "Saved successfully.";

    /** The user has allowed storage and camera, which the forms and lists ask for. */
    @Before
    public void allowStorageAndCamera() {
        // Granted before every test, so neither the forms nor the lists stop on a runtime
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, CAMERA);
    }

    /** Opens a complaint form (10 housekeeping, 17 mess) for the signed-in user as the grid tiles do. */
    private Fragment openForm(HomeFMActivity home, int position, int formId) {
        // The Home tile Trainee or Guest Faculty stores the menu user type the forms send.
        SessionManager session = new SessionManager(home);
        // Copies the signed-in user type into the menu user type, which the form sends.
        session.setMenuUserType(session.getUserType());
        Bundle bundle = new Bundle();
        bundle.putInt("formId", formId);
        // The fragment is found afterwards through home's fragment manager in the frame layout,
        // not through this call's result.
        new HomeFMActivity().displayFragment(position, bundle);
        // Runs pending main-looper work so the fragment is in the frame layout before it is looked
        // up.
        ShadowLooper.idleMainLooper();
        Fragment form = home.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        // Position 10 selects the housekeeping form's type spinner and any other position selects
        // the mess form's; the wait below ends once that spinner has an adapter.
        Spinner types = form.getView().findViewById(position == 10 ? R.id.tp_hcf_sp_complain_type : R.id.tp_mcf_sp_complain_type);
        waitUntil("complaint types", () -> types.getAdapter() != null);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the spinner reports its first type
        return form;
    }

    /** Taps the photo field, picks Camera (0) or Gallery (1) and hands back what that app returns. */
    private static void pickPhoto(Activity home, View field, int source, Intent result) {
        // The tap opens a chooser AlertDialog, and clicking its item at source decides whether the
        // camera or the gallery request is started.
        field.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, source, source);
        // The request must be taken from the started-for-result queue so that receiveResult hands
        // the result to the same request code the form used.
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, result);
    }

    /**
     * A 40 by 30 bitmap of one colour, either JPEG-encoded to a file for the gallery path or put
     * as the data extra for the camera path.
     */
    private static Bitmap photo(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Waits for the result dialog saying the save went through, and closes it with OK. */
    private static void confirmSaved() {
        // One-slot array so the lambda can hand the matching dialog out; the assignment inside
        // anyMatch is always non-null and only records the match.
        Dialog[] saved = new Dialog[1];
        waitUntil(SAVED, () -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && showsText(d.getWindow().getDecorView(), SAVED) && (saved[0] = d) != null));
        // Closes the dialog through its confirm button.
        saved[0].findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Each round advances the looper by 50 ms, so work that is posted with a delay when the
        // dialog closes can run before isShowing is checked again.
        waitUntil("the result dialog to close", () -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return !saved[0].isShowing();
        });
    }

    /**
     * Clicks the grid item with the position used both as position and as id.
     */
    private static void tapHomeTile(HomeFMActivity home, int position) {
        GridView grid = home.findViewById(R.id.gridView);
        grid.performItemClick(null, position, position);
    }

    /** Waits for a list to hold that many rows, lays it out and returns it. */
    private static RecyclerView rows(Activity activity, int listId, int count) {
        // The row count must match exactly and the list must be shown, so a list that still holds
        // an earlier filter's rows keeps the wait going.
        RecyclerView list = activity.findViewById(listId);
        waitUntil(count + " rows", () -> list.getAdapter().getItemCount() == count && list.isShown());
        // An exact 1080 by 8000 measure and layout makes the list create child views for its rows,
        // which getChildAt in text and the tests depends on.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    /**
     * Reads a view of the child at that index; it works only after rows has laid the list out.
     */
    private static String text(RecyclerView list, int row, int viewId) {
        return ((TextView) list.getChildAt(row).findViewById(viewId)).getText().toString();
    }

    /**
     * The first complaint whose remark matches; the LEFT JOIN leaves base64 null when no document
     * file name matches, and get(0) throws if no complaint has that remark.
     */
    private Map<String, Object> complaint(String remark) throws Exception {
        return backend.rows("SELECT g.type_id, g.user_id, g.status, g.doc_type, g.fwd_empid, g.action_remark, d.base64"
                + " FROM tp_grievance g LEFT JOIN tp_document d ON d.file_name = g.doc_string WHERE g.remark = ?", remark).get(0);
    }

    /**
     * Clob offsets start at 1, so this reads the whole Base64 text and decodes it to the stored
     * file's bytes.
     */
    private static byte[] stored(Map<String, Object> complaint) throws Exception {
        java.sql.Clob clob = (java.sql.Clob) complaint.get("base64");
        return Base64.getDecoder().decode(clob.getSubString(1, (int) clob.length()));
    }

    @Test
    public void traineeFilesHousekeepingComplaintWithGalleryPhoto() throws Exception {
        HomeFMActivity home = signIn(2, "9000000012");
        View form = openForm(home, 10, 9539).getView();
        assertEquals("House keeping", home.getSupportActionBar().getSubtitle());
        Spinner types = form.findViewById(R.id.tp_hcf_sp_complain_type);
        // The trainee's housekeeping spinner offers four types; selecting index 3 is saved as
        // type_id 4 below.
        assertEquals(4, types.getCount());
        types.setSelection(3);
        // Advances the looper 100 ms so the spinner reports the new selection before the form is
        // filled further.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        EditText description = form.findViewById(R.id.tp_hcf_et_description);
        description.setText("Water cooler on the ground floor is empty");
        // The JPEG sits in the app cache dir, and the photo field afterwards shows only its file
        // name.
        File jpg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_0001.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            photo(Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        EditText photoField = form.findViewById(R.id.et_upload_image_fhkc);
        pickPhoto(home, photoField, 1, new Intent().setData(Uri.fromFile(jpg)));
        assertEquals("IMG_0001.jpg", photoField.getText().toString());

        form.findViewById(R.id.tp_hcf_btn_submit).performClick();
        confirmSaved();
        // A cleared description is how the form shows it reset after saving.
        assertEquals("", description.getText().toString());
        Map<String, Object> saved = complaint("Water cooler on the ground floor is empty");
        assertEquals(4, saved.get("type_id"));
        assertEquals("P102", saved.get("user_id"));
        // The gallery path stores doc_type 2; the camera test below stores 1.
        assertEquals(2, saved.get("doc_type"));
        byte[] image = stored(saved);
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the stored document is JPEG data.
        assertEquals((byte) 0xFF, image[0]);
        assertEquals((byte) 0xD8, image[1]);
    }

    @Test
    public void housekeepingFormRefusesBlankDescriptionMissingTypeAndUserTypeOther() throws Exception {
        HomeFMActivity home = signIn(2, "9000000012");
        View form = openForm(home, 10, 9539).getView();
        // An empty description is refused before anything else is checked, with a Snackbar.
        form.findViewById(R.id.tp_hcf_btn_submit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Please enter the description.", snackbarText(home));

        // Removes the rows with procedure_for 1, after which the reopened housekeeping form gets
        // no complaint types and shows a toast instead.
        backend.update("DELETE FROM tp_grievance_type WHERE procedure_for = 1");
        form = openForm(home, 10, 9539).getView();
        assertTrue(ShadowToast.showedToast("Complaint types are not available."));
        ((EditText) form.findViewById(R.id.tp_hcf_et_description)).setText("Fan not working");
        form.findViewById(R.id.tp_hcf_btn_submit).performClick();
        // With a description but no type, the refusal comes as a toast rather than a Snackbar.
        assertEquals("Please select the complaint type.", ShadowToast.getTextOfLatestToast());

        // Upserts a rights row for user type 7 on form 9539 so that user can open the housekeeping
        // form.
        backend.update("MERGE INTO tp_rights KEY (user_type, formid) VALUES (7, 9539, 1, 1)");
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ((Spinner) registration.findViewById(R.id.spinnerUserTpe)).setSelection(6);
        // Index 6 is user type 7, following the userType minus 1 convention of register.
        ShadowLooper.idleMainLooper();
        // For this user type Register leads straight to Home, with no OTP dialog in between.
        registration.findViewById(R.id.btnRegister).performClick();
        HomeFMActivity other = nextActivity(HomeFMActivity.class);
        form = openForm(other, 10, 9539).getView();
        ((EditText) form.findViewById(R.id.tp_hcf_et_description)).setText("Fan not working");
        form.findViewById(R.id.tp_hcf_btn_submit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("This option is not allowed for user type Other.", snackbarText(other));
        // The table holds six complaints after the three refused submits.
        assertEquals(6L, backend.value("SELECT COUNT(*) FROM tp_grievance"));
    }

    @Test
    public void facultyFilesMessComplaintWithCameraPhoto() throws Exception {
        HomeFMActivity home = signIn(3, "9000000003");
        View form = openForm(home, 17, 9546).getView();
        assertEquals("Mess", home.getSupportActionBar().getTitle());
        Spinner types = form.findViewById(R.id.tp_mcf_sp_complain_type);
        // The faculty mess form offers three types; index 1 is saved as type_id 12 below.
        assertEquals(3, types.getCount());
        types.setSelection(1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        EditText description = form.findViewById(R.id.tp_mcf_et_description);
        description.setText("Chapatis ran out at dinner");
        EditText photoField = form.findViewById(R.id.et_upload_image_fmc);
        // The camera path returns a bitmap in the data extra, and the field then shows a generated
        // name ending in .jpg.
        pickPhoto(home, photoField, 0, new Intent().putExtra("data", photo(Color.GREEN)));
        assertTrue(photoField.getText().toString().endsWith(".jpg"));

        form.findViewById(R.id.tp_mcf_btn_submit).performClick();
        confirmSaved();
        assertEquals("", description.getText().toString());
        Map<String, Object> saved = complaint("Chapatis ran out at dinner");
        assertEquals(12, saved.get("type_id"));
        assertEquals("F3001", saved.get("user_id"));
        assertEquals(1, saved.get("doc_type"));
        assertEquals((byte) 0xFF, stored(saved)[0]);
    }

    @Test
    public void myPreviousComplaintsFilterAndShowResolutionAndPhoto() throws Exception {
        HomeFMActivity home = signIn(2, "9000000012");
        openForm(home, 10, 9539);
        // The form is opened first, and the previous-requests menu item is then clicked on Home.
        shadowOf(home).clickMenuItem(R.id.menu_hc_previous_request);
        MyHCPreviousRequest mine = nextActivity(MyHCPreviousRequest.class);
        // Only her housekeeping complaints, newest first.
        RecyclerView list = rows(mine, R.id.rv_amhr, 3);
        assertEquals("Room 12 not cleaned for two days", text(list, 0, R.id.tv_description_amhc));
        assertEquals("Bed linen and towels", text(list, 1, R.id.tv_complaint_type_amhc));
        assertEquals("Resolved", text(list, 2, R.id.tv_status_amhc));

        // Row 1 has an attachment; viewing it starts an ACTION_VIEW activity on a file the app
        // wrote.
        list.getChildAt(1).findViewById(R.id.btn_view_attachment_amhc).performClick();
        Intent[] view = new Intent[1];
        waitUntil("the photo", () -> (view[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        assertEquals("image/jpeg", view[0].getType());
        // CAST reads the seeded CLOB as a string, and its decoded bytes must equal the file handed
        // to the viewer.
        String seed = (String) backend.value("SELECT CAST(base64 AS VARCHAR) FROM tp_document WHERE file_name = 'Training_Upload/seed-g3'");
        assertArrayEquals(Base64.getDecoder().decode(seed), Files.readAllBytes(new File(view[0].getData().getPath()).toPath()));

        shadowOf(mine).clickMenuItem(R.id.menu_resolved_mmpc);
        list = rows(mine, R.id.rv_amhr, 1);
        assertEquals("Bathroom tap is leaking", text(list, 0, R.id.tv_description_amhc));
        // Tapping the status opens a dialog whose message ends with the resolution remark.
        list.getChildAt(0).findViewById(R.id.tv_status_amhc).performClick();
        TextView resolution = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(resolution.getText().toString().endsWith("Tap replaced"));

        shadowOf(mine).clickMenuItem(R.id.menu_pending_mmpc);
        list = rows(mine, R.id.rv_amhr, 2);
        assertEquals("Pending", text(list, 1, R.id.tv_status_amhc));
    }

    @Test
    public void housekeepingStaffDashboardListsPendingResolvedAndAll() throws Exception {
        HomeFMActivity home = signIn(6, "9000000006");
        tapHomeTile(home, 4);
        HCComplaintsDashboard dashboard = nextActivity(HCComplaintsDashboard.class);
        assertEquals("House keeping", dashboard.getSupportActionBar().getSubtitle());
        // The opening list has three rows, one of them Processing; Resolved narrows to one and All
        // gives four, so the opening list is not the full set.
        RecyclerView list = rows(dashboard, R.id.rv_ahd, 3);
        assertEquals("Priya Singh", text(list, 0, R.id.tv_request_by_ahcd));
        assertEquals("Kavita Rao", text(list, 2, R.id.tv_request_by_ahcd));
        assertEquals("Processing", text(list, 2, R.id.tv_status_ahcd));

        shadowOf(dashboard).clickMenuItem(R.id.menu_resolved_mcd);
        list = rows(dashboard, R.id.rv_ahd, 1);
        assertEquals("Resolved", text(list, 0, R.id.tv_status_ahcd));
        shadowOf(dashboard).clickMenuItem(R.id.menu_all_mcd);
        rows(dashboard, R.id.rv_ahd, 4);
    }

    @Test
    public void messStaffSeeMessComplaintsFromTheirDashboard() throws Exception {
        HomeFMActivity home = signIn(5, "9000000005");
        // Mess staff reach their dashboard through MessUserActivity's button, not straight from
        // the Home tile.
        tapHomeTile(home, 5);
        nextActivity(MessUserActivity.class).findViewById(R.id.btn_cd_amu).performClick();
        HCComplaintsDashboard dashboard = nextActivity(HCComplaintsDashboard.class);
        assertEquals("Mess", dashboard.getSupportActionBar().getSubtitle());
        RecyclerView list = rows(dashboard, R.id.rv_ahd, 1);
        assertEquals("Priya Singh", text(list, 0, R.id.tv_request_by_ahcd));
        shadowOf(dashboard).clickMenuItem(R.id.menu_all_mcd);
        list = rows(dashboard, R.id.rv_ahd, 2);
        assertEquals("Dr. Alok Mishra", text(list, 1, R.id.tv_request_by_ahcd));
    }

    /** Opens the staff dashboard of housekeeping and the complaint in that row. */
    private ComplaintsDescriptionActivity openComplaint(HomeFMActivity home, int row) {
        // Waits for the three rows the dashboard opens with, so row must be 0, 1 or 2.
        tapHomeTile(home, 4);
        HCComplaintsDashboard dashboard = nextActivity(HCComplaintsDashboard.class);
        rows(dashboard, R.id.rv_ahd, 3).getChildAt(row).performClick();
        return nextActivity(ComplaintsDescriptionActivity.class);
    }

    @Test
    public void staffMarkInProcessAndTheComplainantSeesIt() throws Exception {
        HomeFMActivity home = signIn(6, "9000000006");
        ComplaintsDescriptionActivity complaint = openComplaint(home, 0);
        assertTrue(showsText(complaint.getWindow().getDecorView(), "Room 12 not cleaned for two days"));
        // The first tap has an empty remark, so it only sets the TextInputLayout error and saves
        // nothing.
        complaint.findViewById(R.id.btn_pending_acd).performClick();
        assertEquals("Please enter the resolution.", ((android.support.design.widget.TextInputLayout) complaint.findViewById(R.id.til_remark_acd)).getError());
        ((EditText) complaint.findViewById(R.id.et_remark_acd)).setText("Cleaner sent to room 12");
        complaint.findViewById(R.id.btn_pending_acd).performClick();
        confirmSaved();

        // The housekeeping dashboard is reopened, and its first row now shows Processing.
        tapHomeTile(home, 4);
        assertEquals("Processing", text(rows(nextActivity(HCComplaintsDashboard.class), R.id.rv_ahd, 3), 0, R.id.tv_status_ahcd));
        // Signing in as the trainee against the same backend shows the complainant the staff
        // change and its remark.
        HomeFMActivity trainee = signIn(2, "9000000012");
        openForm(trainee, 10, 9539);
        shadowOf(trainee).clickMenuItem(R.id.menu_hc_previous_request);
        RecyclerView mine = rows(nextActivity(MyHCPreviousRequest.class), R.id.rv_amhr, 3);
        assertEquals("Processing", text(mine, 0, R.id.tv_status_amhc));
        mine.getChildAt(0).findViewById(R.id.tv_status_amhc).performClick();
        TextView resolution = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(resolution.getText().toString().endsWith("Cleaner sent to room 12"));
    }

    @Test
    public void staffForwardToAnEmployeeThenResolveWithoutTheForwardDialog() throws Exception {
        HomeFMActivity home = signIn(6, "9000000006");
        ComplaintsDescriptionActivity complaint = openComplaint(home, 1);
        ((EditText) complaint.findViewById(R.id.et_remark_acd)).setText("Needs new linen from stores");
        complaint.findViewById(R.id.btn_forward_acd).performClick();
        Dialog forward = dialogWith(R.id.btn_send_acfi);
        Spinner designations = forward.findViewById(R.id.sp_alert_designation_acfi);
        Spinner employees = forward.findViewById(R.id.sp_alert_employee_acfi);
        // Four designations and an employee view mean both spinners are loaded before the
        // designation changes.
        waitUntil("designations", () -> designations.getCount() == 4 && employees.getSelectedView() != null);
        ShadowLooper.idleMainLooper(); // the first designation's employee is taken
        // select fires a single real selection event, which makes the dialog load the employees of
        // the designation at index 2.
        select(designations, 2);
        waitUntil("employees of Estate Officer", () -> employees.getAdapter() != null
                && "Dinesh Chauhan".equals(((DesignationDataModal) employees.getItemAtPosition(0)).geteEmployeeName()));
        // Lets the employee spinner report its first item before Send is clicked.
        ShadowLooper.idleMainLooper();
        forward.findViewById(R.id.btn_send_acfi).performClick();
        confirmSaved();
        Map<String, Object> saved = complaint("Bed sheet is torn");
        assertEquals(2, saved.get("status"));
        // The forward stores status 2 and the chosen employee's id.
        assertEquals("E1004", saved.get("fwd_empid"));

        ((EditText) complaint.findViewById(R.id.et_remark_acd)).setText("New linen given");
        complaint.findViewById(R.id.btn_resolved_acd).performClick();
        confirmSaved();
        // Resolving does not bring the forward dialog back: it is closed, and the count below
        // shows only one such dialog was ever shown.
        assertFalse(forward.isShowing());
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.btn_send_acfi) != null).count());
        // Resolving moves the same complaint to status 5 and replaces action_remark with the new
        // remark.
        assertEquals(5, complaint("Bed sheet is torn").get("status"));
        assertEquals("New linen given", complaint("Bed sheet is torn").get("action_remark"));
    }
}
