/*
 * Exercises the trainee screens reached from the home grid's Trainee tile under Robolectric. It
 * covers the time table with its search filter, date range and stored copy, the picker for a
 * trainee in two trainings, and the rights checks on the trainee grid. It also covers the leave
 * request form with a PDF attachment and the list of earlier requests with their statuses.
 * openTrainee and openLeaveRequest bring the home activity to a known fragment, and shown waits
 * until the home frame holds a given fragment type. refresh answers the time table's fetch prompt,
 * and pick and day express dates as days after today, so the expectations move with the current
 * date.
 */
package com.syvitix.mpacademy;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syvitix.mpacademy.activity.HomeFMActivity;
import com.syvitix.mpacademy.activity.TraineePreviousLeaveRequestActivity;
import com.syvitix.mpacademy.activity.TraineeProfileUpdate;
import com.syvitix.mpacademy.fragment.TimeTableFragment;
import com.syvitix.mpacademy.fragment.TraineeLeaveRequest;
import com.syvitix.mpacademy.fragment.TraineeSelectTraining;
import com.syvitix.mpacademy.fragment.TraineesFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The trainee's time table, training picker, grid, leave request and earlier requests. */
@Config(qualifiers = "w411dp-h1600dp") // tall enough to show every row of the lists
public class TraineeTest extends AppTestCase {

    /**
     * One trainee is registered once and goes straight to the time table; the other is in two
     * trainings and first meets the training picker.
     */
    private static final String PRIYA = "9000000012"; // T2002, registered once (P102, training 1)
    private static final String ANIL = "9000000002";  // T2001, registered in trainings 1 and 2

    @Test
    public void timeTableLoadsTheWeekFiltersTakesARangeAndKeepsACache() throws Exception {
        HomeFMActivity home = openTrainee(PRIYA);
        TimeTableFragment timeTable = shown(home, TimeTableFragment.class);
        // Yes fetches from the server. The week holds four sessions, one of them shown with
        // tomorrow's date.
        refresh(R.id.btnYes);
        ListView list = timeTable.getView().findViewById(R.id.tp_Tt_List_View);
        waitUntil("the week's sessions", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertTrue(showsText(list, "Spreadsheets with MS Excel"));
        assertTrue(showsText(list, day(1)));

        EditText search = timeTable.getView().findViewById(R.id.tp_Tt_Et_Search);
        // The filter ignores case: lowercase excel finds the single Excel session, and clearing
        // the text restores all four rows.
        search.setText("excel");
        waitUntil("the filter", () -> list.getAdapter().getCount() == 1);
        search.setText("");
        waitUntil("the whole list", () -> list.getAdapter().getCount() == 4);

        shadowOf(home).clickMenuItem(R.id.calenderTT);
        Dialog range = dialogWith(R.id.etAlertFromDate);
        // A From date of today+3 with a To date of today+1 is reversed, so OK is refused with a
        // toast and the list keeps its four rows.
        pick(range.findViewById(R.id.etAlertFromDate), 3);
        pick(range.findViewById(R.id.etAlertToDate), 1);
        ((AlertDialog) range).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(home.getString(R.string.fromDateToDateError), ShadowToast.getTextOfLatestToast());
        assertEquals(4, list.getAdapter().getCount());

        shadowOf(home).clickMenuItem(R.id.calenderTT);
        range = dialogWith(R.id.etAlertFromDate);
        // Today+1 to today+3 leaves two sessions, including the e-mail session and excluding the
        // Word session.
        pick(range.findViewById(R.id.etAlertFromDate), 1);
        pick(range.findViewById(R.id.etAlertToDate), 3);
        ((AlertDialog) range).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the chosen range", () -> list.getAdapter().getCount() == 2);
        assertTrue(showsText(list, "E-mail and internet safety"));
        assertFalse(showsText(list, "Word processing with MS Word"));

        // No shows the last rows fetched, though the server's have gone since.
        backend.update("DELETE FROM tp_session");
        // Next and then Back rebuild the time table fragment, so its refresh prompt appears again
        // and the list view has to be looked up afresh on the new fragment.
        timeTable.getView().findViewById(R.id.tp_Tt_Btn_Next).performClick();
        shown(home, TraineesFragment.class);
        home.onBackPressed();
        TimeTableFragment again = shown(home, TimeTableFragment.class);
        refresh(R.id.btnNo);
        ListView cached = again.getView().findViewById(R.id.tp_Tt_List_View);
        waitUntil("the cached sessions", () -> cached.getAdapter() != null && cached.getAdapter().getCount() == 2);
        // The stored rows are those of the last range fetched, today+1 to today+3, so one of them
        // carries today+3.
        assertTrue(showsText(cached, day(3)));
    }

    @Test
    public void traineeOfTwoTrainingsPicksOneAndSeesItsTimeTable() throws Exception {
        HomeFMActivity home = openTrainee(ANIL);
        TraineeSelectTraining picker = shown(home, TraineeSelectTraining.class);
        Spinner trainings = picker.getView().findViewById(R.id.spinner_training);
        // Both trainings are offered. Selecting the one shown as TRG-001 fills the time table with
        // training 1's sessions and none of training 2's.
        assertEquals(2, trainings.getCount());
        shadowOf(trainings).selectItemWithText("TRG-001");
        ShadowLooper.idleMainLooper();
        picker.getView().findViewById(R.id.btn_next).performClick();

        TimeTableFragment timeTable = shown(home, TimeTableFragment.class);
        refresh(R.id.btnYes);
        ListView list = timeTable.getView().findViewById(R.id.tp_Tt_List_View);
        waitUntil("training 1's sessions", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertTrue(showsText(list, "Introduction to computers and operating systems"));
        assertFalse(showsText(list, "Government budgeting process"));
    }

    @Test
    public void traineeGridTilesCheckTheirRights() throws Exception {
        // With the right to form 9517 removed for user type 2 before sign-in, tile 1 is refused
        // with a toast and the grid stays in the frame. Tile 4 still starts the profile update
        // activity.
        backend.update("DELETE FROM tp_rights WHERE user_type = 2 AND formid = 9517");
        HomeFMActivity home = openTrainee(PRIYA);
        TimeTableFragment timeTable = shown(home, TimeTableFragment.class);
        refresh(R.id.btnNo);
        timeTable.getView().findViewById(R.id.tp_Tt_Btn_Next).performClick();
        GridView tiles = shown(home, TraineesFragment.class).getView().findViewById(R.id.gridView);

        shadowOf(tiles).performItemClick(1); // Feed Back
        assertEquals(home.getString(R.string.userRightsMessage), ShadowToast.getTextOfLatestToast());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof TraineesFragment);

        shadowOf(tiles).performItemClick(4); // Update profile
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TraineeProfileUpdate.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void leaveRequestWithPdfIsSavedAndItsFileOpensFromPreviousRequests() throws Exception {
        HomeFMActivity home = openLeaveRequest();
        View form = shown(home, TraineeLeaveRequest.class).getView();
        ((EditText) form.findViewById(R.id.tp_tlr_et_reason)).setText("Medical check-up");
        pick(form.findViewById(R.id.tp_tlr_et_fromDate), 1);
        pick(form.findViewById(R.id.tp_tlr_et_toDate), 2);

        // A minimal PDF body is written to the cache directory. The viewer's file at the end is
        // compared with these bytes, so it must hold exactly them.
        byte[] pdf = "%PDF-1.4\n% doctor's note\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);
        File file = new File(home.getCacheDir(), "note.pdf");
        Files.write(file.toPath(), pdf);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, CAMERA);
        form.findViewById(R.id.tp_tlr_et_fileName).performClick();
        AlertDialog sources = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(sources.getListView()).performItemClick(2); // PDF
        // The picker started by the PDF choice is answered through the activity's result path with
        // a file URI. The form then shows only the file name.
        ShadowActivity.IntentForResult picking = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(picking.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals("note.pdf", ((TextView) form.findViewById(R.id.tp_tlr_et_fileName)).getText().toString());

        form.findViewById(R.id.tp_tlr_btn_submit).performClick();
        // The reply appears in a SweetAlert dialog, whose title must turn to Success.
        TextView result = dialogWith(cn.pedant.SweetAlert.R.id.title_text).findViewById(cn.pedant.SweetAlert.R.id.title_text);
        waitUntil("the reply", () -> "Success".equals(result.getText().toString()));

        shadowOf(home).clickMenuItem(R.id.plrMenu);
        TraineePreviousLeaveRequestActivity previous = nextActivity(TraineePreviousLeaveRequestActivity.class);
        RecyclerView rows = previous.findViewById(R.id.rvATPLR);
        // There are five requests: the four already in the backend plus the new one, which is
        // listed first with its reason, tomorrow's date and Pending.
        waitUntil("the requests", () -> rows.getAdapter().getItemCount() == 5 && rows.getChildCount() > 0);
        View newest = rows.getChildAt(0);
        assertTrue(showsText(newest, "Medical check-up"));
        assertTrue(showsText(newest, day(1)));
        assertTrue(showsText(newest, home.getString(R.string.pending)));
        // Draining the started-activity queue means the next intent found can only come from the
        // attachment button.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drops the pickers started before
        }
        newest.findViewById(R.id.btnViewAttachmentTPLRA).performClick();
        Intent[] view = new Intent[1];
        // The viewer intent must be ACTION_VIEW typed application/pdf, pointing at a file whose
        // bytes equal the ones picked.
        waitUntil("the viewer", () -> (view[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        assertEquals("application/pdf", view[0].getType());
        assertArrayEquals(pdf, Files.readAllBytes(new File(view[0].getData().getPath()).toPath()));
    }

    @Test
    public void leaveRequestRefusesBlankReasonAndFromDateAfterToDate() throws Exception {
        HomeFMActivity home = openLeaveRequest();
        View form = shown(home, TraineeLeaveRequest.class).getView();
        // A blank reason is caught first. Moving the main looper on five seconds runs that
        // snackbar's timed work before the second submit is checked.
        form.findViewById(R.id.tp_tlr_btn_submit).performClick();
        waitUntil("the blank reason message", () -> home.getString(R.string.reasonEmptyMessage).equals(snackbarText(home)));
        shadowOf(home.getMainLooper()).idleFor(Duration.ofSeconds(5));

        ((EditText) form.findViewById(R.id.tp_tlr_et_reason)).setText("Bank work");
        pick(form.findViewById(R.id.tp_tlr_et_fromDate), 3);
        pick(form.findViewById(R.id.tp_tlr_et_toDate), 1);
        form.findViewById(R.id.tp_tlr_btn_submit).performClick();
        waitUntil("the date message", () -> home.getString(R.string.fromDateToDateError).equals(snackbarText(home)));
        // Neither refused submit reaches the server, so P102 still has exactly its four leave
        // rows.
        assertEquals(4L, backend.value("SELECT COUNT(*) FROM tp_leave WHERE reg_id = 'P102'"));
    }

    @Test
    public void previousLeaveRequestsShowTheirStatusDatesAndRemark() throws Exception {
        HomeFMActivity home = openLeaveRequest();
        shadowOf(home).clickMenuItem(R.id.plrMenu);
        TraineePreviousLeaveRequestActivity previous = nextActivity(TraineePreviousLeaveRequestActivity.class);
        RecyclerView rows = previous.findViewById(R.id.rvATPLR);
        waitUntil("the requests", () -> rows.getChildCount() == 4);
        // Newest first: L1 pending, L803 not approved, L802 partly approved, L801 approved.
        View pending = rows.getChildAt(0), refused = rows.getChildAt(1), partly = rows.getChildAt(2), approved = rows.getChildAt(3);
        // The pending and not approved rows hide the approval remark and approved dates. The
        // partly approved row shows today+5 and today+6, and the approved row shows its remark.
        assertTrue(showsText(pending, "Family function") && showsText(pending, home.getString(R.string.pending)));
        assertFalse(pending.findViewById(R.id.trApproveRemark).isShown());
        assertTrue(showsText(refused, home.getString(R.string.unApproved)) && showsText(refused, "Exam on that day"));
        assertFalse(refused.findViewById(R.id.trApproveFrom).isShown());
        assertTrue(showsText(partly, home.getString(R.string.partialApproved)) && showsText(partly, day(6)) && showsText(partly, day(5)));
        assertTrue(showsText(approved, home.getString(R.string.approved)) && showsText(approved, "Get well soon"));
        // Only the approved row offers its attachment button.
        for (View row : Arrays.asList(pending, refused, partly)) {
            assertFalse(row.findViewById(R.id.btnViewAttachmentTPLRA).isShown());
        }
        assertTrue(approved.findViewById(R.id.btnViewAttachmentTPLRA).isShown());
    }

    /** Signs a trainee in and taps the Home tile Trainee. */
    private HomeFMActivity openTrainee(String mobile) throws Exception {
        // User type 2 signs in as a trainee. Tile 1 of the home grid opens the trainee part.
        HomeFMActivity home = signIn(2, mobile);
        shadowOf((GridView) home.findViewById(R.id.gridView)).performItemClick(1);
        return home;
    }

    /** Priya's way to the leave request: time table, Next, tile Leave request; waits for the training's dates. */
    private HomeFMActivity openLeaveRequest() throws Exception {
        HomeFMActivity home = openTrainee(PRIYA);
        TimeTableFragment timeTable = shown(home, TimeTableFragment.class);
        // No keeps the stored time table without a fetch. Tile 0 of the trainee grid opens the
        // leave request form.
        refresh(R.id.btnNo);
        timeTable.getView().findViewById(R.id.tp_Tt_Btn_Next).performClick();
        shadowOf((GridView) shown(home, TraineesFragment.class).getView().findViewById(R.id.gridView)).performItemClick(0);
        shown(home, TraineeLeaveRequest.class);
        // The form opens with a progress dialog while it loads the training's dates, and it is
        // used only once that dialog has closed.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitUntil("the training's dates", () -> !loading.isShowing());
        return home;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T shown(HomeFMActivity home, Class<T> type) {
        // Fragment commits run on the main looper, so the frame is polled until it holds the
        // wanted type. The cast follows the isInstance check of the same lookup.
        waitUntil(type.getSimpleName(), () -> type.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.frameLayout)));
        return (T) home.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    /** Answers the time table's refresh dialog. */
    private static void refresh(int button) {
        // tv_training_message identifies the time table's prompt. The button passed is btnYes to
        // fetch from the server or btnNo to keep what is stored.
        dialogWith(R.id.tv_training_message).findViewById(button).performClick();
    }

    /** Taps a date field and sets today + days in the date picker it opens. */
    private static void pick(View field, int days) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0 while LocalDate counts from 1, so a March date
        // passes month 2.
        LocalDate date = LocalDate.now().plusDays(days);
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // The positive button writes the date into the field, and idling runs any work that the
        // field's listener posted.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String day(int days) {
        // Writes the date in the dd/MM/yyyy form the screens show. day(0) is today, and day(1) is
        // tomorrow in that form.
        return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }
}
