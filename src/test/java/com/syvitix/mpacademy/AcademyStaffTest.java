/*
 * Robolectric tests that sign in as one academy staff account and walk its screens: the training
 * list with search and date range, the academy grid and its rights check, leave filters, decisions
 * and forwarding, attendance marking, messaging participants and subject search. Each test seeds
 * or trims server data with SQL through backend, drives views by clicks, then reads the screen
 * back as strings, joining each row's visible texts with " | ". Replies arrive asynchronously, so
 * checks go through waitUntil, and ShadowLooper.idleMainLooper runs work posted to the main thread
 * before the next step.
 */
package com.syvitix.mpacademy;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.syvitix.mpacademy.activity.AcademyLeaveApprovalDescription;
import com.syvitix.mpacademy.activity.AttendanceActivity;
import com.syvitix.mpacademy.activity.GetAttendanceActivity;
import com.syvitix.mpacademy.activity.HallStatusActivity;
import com.syvitix.mpacademy.activity.HomeFMActivity;
import com.syvitix.mpacademy.activity.HostelStatusActivity;
import com.syvitix.mpacademy.activity.MessTabActivity;
import com.syvitix.mpacademy.activity.SearchAccordingSubjectActivity;
import com.syvitix.mpacademy.activity.WeeklyStatusReport;
import com.syvitix.mpacademy.fragment.AcademyLeaveApprovalFragment;
import com.syvitix.mpacademy.fragment.AcademyUserFragment;
import com.syvitix.mpacademy.fragment.HomeFragment;
import com.syvitix.mpacademy.fragment.HouseKeepingComplaintsFragment;
import com.syvitix.mpacademy.fragment.OnGoingTrainingInfoFragment;
import com.syvitix.mpacademy.fragment.TimeTableFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * signIn, backend, waitUntil, dialogWith, nextActivity, idleFor and snackbarText are not declared
 * here; they come from AppTestCase.
 */
public class AcademyStaffTest extends AppTestCase {

    /** Granted before, so the leave screen asks for nothing when it opens. */
    @Before
    public void grantStorageAndCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Test
    public void trainingListRefreshesSearchesAndLoadsARange() throws Exception {
        // Most tests start with this same sign-in; the forwarding test later signs in a second
        // account.
        HomeFMActivity home = signIn(1, "9000000001");
        OnGoingTrainingInfoFragment trainings = tap(home, 0, OnGoingTrainingInfoFragment.class);
        // Yes on the prompt asks for a fresh list; No, used later, shows the cached one.
        click(dialogWith(R.id.btnYes), R.id.btnYes);
        View screen = trainings.getView();
        waitUntil("the trainings", () -> codes(screen).equals(asList("TRG-001", "TRG-002")));
        assertTrue(rowTexts(screen.findViewById(R.id.listView)).get(0).contains("Ramesh Verma"));

        ((EditText) screen.findViewById(R.id.etSearchDataFOGTI)).setText("financial");
        // Search filters as soon as the text is set, with no wait. It ignores case and matches the
        // training name ("financial") as well as the code ("trg-001").
        assertEquals(asList("TRG-002"), codes(screen));
        ((EditText) screen.findViewById(R.id.etSearchDataFOGTI)).setText("trg-001");
        assertEquals(asList("TRG-001"), codes(screen));
        ((EditText) screen.findViewById(R.id.etSearchDataFOGTI)).setText("");

        // With the search cleared and both rows back, the calendar menu opens the date-range
        // dialog.
        shadowOf(home).clickMenuItem(R.id.calenderOgT);
        Dialog range = dialogWith(R.id.etAlertFromDate);
        // From 15 days ahead and to 12 days ahead make an inverted range; the error toast appears
        // as soon as the to-date is picked.
        pickDate(range, R.id.etAlertFromDate, LocalDate.now().plusDays(15));
        pickDate(range, R.id.etAlertToDate, LocalDate.now().plusDays(12));
        assertEquals(home.getString(R.string.fromDateToDateError), ShadowToast.getTextOfLatestToast());
        // Clears the toast record so the next assertion proves that OK raises the error again,
        // rather than reading the old toast.
        ShadowToast.reset();
        // ok clicks the dialog's positive button.
        ok(range);
        assertEquals(home.getString(R.string.fromDateToDateError), ShadowToast.getTextOfLatestToast());

        shadowOf(home).clickMenuItem(R.id.calenderOgT);
        range = dialogWith(R.id.etAlertFromDate);
        pickDate(range, R.id.etAlertFromDate, LocalDate.now().plusDays(15));
        // A range from 15 to 25 days ahead is valid and, in the seeded data, holds only TRG-003.
        pickDate(range, R.id.etAlertToDate, LocalDate.now().plusDays(25));
        ok(range);
        waitUntil("the later training", () -> codes(screen).equals(asList("TRG-003")));

        // No shows what the last refresh cached, whatever the server holds now.
        backend.update("DELETE FROM tp_training WHERE training_id = 3");
        // Back leaves the list for Home, so the tile and its prompt can be used again.
        home.onBackPressed();
        waitUntil("Home", () -> shown(home) instanceof HomeFragment);
        trainings = tap(home, 0, OnGoingTrainingInfoFragment.class);
        click(dialogWith(R.id.btnNo), R.id.btnNo);
        assertEquals(asList("TRG-003"), codes(trainings.getView()));

        trainings.getView().findViewById(R.id.next).performClick();
        waitUntil("the academy grid", () -> shown(home) instanceof AcademyUserFragment);
    }

    @Test
    public void academyGridChecksRightsAndOpensEachScreen() throws Exception {
        // Done before sign-in; tile 6, Attendance by the list below, then shows the rights toast
        // instead of opening.
        backend.update("DELETE FROM tp_rights WHERE user_type = 1 AND formid = 9514");
        HomeFMActivity home = signIn(1, "9000000001");
        AcademyUserFragment grid = academyGrid(home);
        // Nine tiles in this order, indexed from 0, so Leave approval is 3 and Search according to
        // subject is 8.
        assertEquals(asList("Time table", "Hall status", "Hostel status", "Leave approval", "House keeping", "Mess",
                "Attendance", "Weekly status report", "Search according to subject"), rowTexts(grid.getView().findViewById(R.id.gridView)));

        tapGrid(grid, 6);
        assertEquals(home.getString(R.string.userRightsMessage), ShadowToast.getTextOfLatestToast());

        // Indexed by tile: a class means the tap starts that activity, and null marks tiles that
        // open fragments or are refused. With eight entries the loop covers tiles 1 to 7, so
        // Search at tile 8 is not checked here.
        Class<?>[] opened = {null, HallStatusActivity.class, HostelStatusActivity.class, null, null, MessTabActivity.class,
                null, WeeklyStatusReport.class};
        for (int tile = 1; tile < opened.length; tile++) {
            if (opened[tile] == null) continue;
            tapGrid(grid, tile);
            // Each tap's intent is taken off the application's queue, so the next iteration sees
            // only its own.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(opened[tile].getName(), started.getComponent().getClassName());
        }
        tapGrid(grid, 4);
        waitUntil("house keeping", () -> shown(home) instanceof HouseKeepingComplaintsFragment);
        // The house keeping fragment receives its form id, 9512, as an argument.
        assertEquals(9512, shown(home).getArguments().getInt("formId"));
        home.onBackPressed();
        waitUntil("the grid", () -> shown(home) instanceof AcademyUserFragment);

        // Taps whatever grid the frame shows after Back, not the earlier reference.
        tapGrid((AcademyUserFragment) shown(home), 0);
        waitUntil("the time table", () -> shown(home) instanceof TimeTableFragment);
        // Time table gets form id 9508.
        assertEquals(9508, shown(home).getArguments().getInt("formId"));
    }

    @Test
    public void leaveApprovalListShowsEachFilter() throws Exception {
        HomeFMActivity home = signIn(1, "9000000001");
        Fragment list = leaveList(home);
        // Pending is the filter shown first; rows come in the order the server returns them.
        waitUntil("the pending requests", () -> leaveRows(list).equals(asList(
                "Mohan Das | TRG-002 | Pending", "Anil Sharma | TRG-001 | Pending", "Priya Singh | TRG-001 | Pending")));

        shadowOf(home).clickMenuItem(R.id.menuApproved);
        waitUntil("the approved requests", () -> leaveRows(list).equals(asList(
                "Kavita Rao | TRG-001 | Approved", "Anil Sharma | TRG-001 | Approved")));

        shadowOf(home).clickMenuItem(R.id.menuUnApproved);
        // With no un-approved request a snackbar says so and the list is hidden, which leaveRows
        // reports as empty.
        waitUntil("no un-approved request", () -> home.getString(R.string.noAnyUnApprovedRequest).equals(snackbarText(home)));
        assertEquals(asList(), leaveRows(list));

        shadowOf(home).clickMenuItem(R.id.menuAllLeaveType);
        // All types gives five rows: the three pending plus the two approved.
        waitUntil("all requests", () -> leaveRows(list).size() == 5);

        // Filters picked before the replies come: the last one's rows show, once.
        synchronized (backend) {
            // The three taps are made while this thread holds the backend's monitor, so any
            // backend code synchronized on it waits until all three are made.
            shadowOf(home).clickMenuItem(R.id.menuApproved);
            shadowOf(home).clickMenuItem(R.id.menuPending);
            shadowOf(home).clickMenuItem(R.id.menuPending);
        }
        waitUntil("the pending requests", () -> leaveRows(list).size() == 3);
        // Extra idling lets any late reply, such as the approved one or the repeated pending, land
        // before checking for exactly the three pending rows, not six and not the approved ones.
        idleFor(1000);
        assertEquals(asList("Mohan Das | TRG-002 | Pending", "Anil Sharma | TRG-001 | Pending", "Priya Singh | TRG-001 | Pending"),
                leaveRows(list));
    }

    @Test
    public void leaveDecisionsStoreTheirStatusDatesAndRemark() throws Exception {
        HomeFMActivity home = signIn(1, "9000000001");
        Fragment list = leaveList(home);
        waitUntil("the pending requests", () -> leaveRows(list).size() == 3);

        AcademyLeaveApprovalDescription leave = openLeave(list, "Priya Singh");
        // Approving with no remark puts the error on the remark's TextInputLayout and does not
        // close the screen.
        leave.findViewById(R.id.btnApproveLAD).performClick();
        assertEquals(home.getString(R.string.recommendationIsEmpty),
                ((TextInputLayout) leave.findViewById(R.id.textInputLayoutRemark)).getError().toString());
        decide(leave, R.id.btnApproveLAD, "Enjoy the function");

        leave = openLeave(list, "Anil Sharma");
        leave.findViewById(R.id.btnViewAttachmentAALAD).performClick();
        // A one-element array, so the lambda can store the intent it polls for.
        Intent[] view = new Intent[1];
        waitUntil("the certificate to open", () -> (view[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        assertEquals("application/pdf", view[0].getType());
        // Reads the file the intent points at, showing the attachment was written to disk with the
        // certificate text.
        assertTrue(new String(Files.readAllBytes(new File(view[0].getData().getPath()).toPath()), "UTF-8").contains("Medical certificate of Anil"));
        // Moving the to-date to three days ahead is what makes this approval show as Partly
        // approved below.
        pickDate(leave.findViewById(R.id.etToDateLAD), LocalDate.now().plusDays(3));
        decide(leave, R.id.btnApproveLAD, "One day is enough");

        decide(openLeave(list, "Mohan Das"), R.id.btnUnApprove, "Exams this week");

        shadowOf(home).clickMenuItem(R.id.menuAllLeaveType);
        // Each decision shows in the row's status: approve gives Approved, approve with a shorter
        // to-date gives Partly approved, and un-approve gives Not approved.
        waitUntil("the decisions", () -> leaveRows(list).equals(asList("Mohan Das | TRG-002 | Not approved",
                "Anil Sharma | TRG-001 | Partly approved", "Kavita Rao | TRG-001 | Approved",
                "Anil Sharma | TRG-001 | Approved", "Priya Singh | TRG-001 | Approved")));
        // openLeave takes the first matching row. Here that is position 1, the partly approved
        // request, which comes before the approved one at position 3.
        leave = openLeave(list, "Anil Sharma");
        assertEquals(LocalDate.now().plusDays(3).format(DAY), ((TextView) leave.findViewById(R.id.etToDateLAD)).getText().toString());
        assertEquals("One day is enough", ((TextView) leave.findViewById(R.id.etRemarkLAD)).getText().toString());
        // A decided request hides its button bar, so it cannot be decided again from this screen.
        assertEquals(View.GONE, leave.findViewById(R.id.llBtn).getVisibility());
    }

    @Test
    public void forwardedLeaveGoesToTheChosenEmployee() throws Exception {
        HomeFMActivity home = signIn(1, "9000000001");
        Fragment list = leaveList(home);
        waitUntil("the pending requests", () -> leaveRows(list).size() == 3);
        AcademyLeaveApprovalDescription leave = openLeave(list, "Priya Singh");
        ((EditText) leave.findViewById(R.id.etRemarkLAD)).setText("Please decide, I am on tour");
        leave.findViewById(R.id.btnForwardLAD).performClick();
        Dialog forward = dialogWith(R.id.sp_alert_designation_acfi);
        Spinner designations = forward.findViewById(R.id.sp_alert_designation_acfi);
        Spinner employees = forward.findViewById(R.id.sp_alert_employee_acfi);
        // The employee spinner fills after the designations load, with the first designation
        // selected.
        waitUntil("the director", () -> "Arvind Saxena".equals(selected(employees)));
        // Lets the spinner's pending layout run before the designations are read.
        ShadowLooper.idleMainLooper();
        assertEquals(asList("Director", "Deputy Director", "Estate Officer", "Training Coordinator"), spinnerTexts(designations));
        // Index 3 is Training Coordinator in the list just checked; choosing it reloads the
        // employee spinner.
        select(designations, 3);
        waitUntil("the coordinator", () -> "Kiran Mehta".equals(selected(employees)));
        click(forward, R.id.btn_send_acfi);
        confirm(home.getString(R.string.successMessage));

        shadowOf(home).clickMenuItem(R.id.menuPending);
        // The forwarded request leaves the sender's pending list.
        waitUntil("the request gone", () -> leaveRows(list).equals(asList(
                "Mohan Das | TRG-002 | Pending", "Anil Sharma | TRG-001 | Pending")));
        // Signs in a second account, the employee the request went to, whose pending list then
        // holds only that request.
        HomeFMActivity coordinator = signIn(1, "9000040001");
        Fragment theirs = leaveList(coordinator);
        waitUntil("the forwarded request", () -> leaveRows(theirs).equals(asList("Priya Singh | TRG-001 | Pending")));
    }

    @Test
    public void directorMarksAttendanceAndTheDayShowsItAgain() throws Exception {
        // Set before sign-in; the last step checks training 2's day screen, which then shows no
        // save button.
        backend.update("UPDATE tp_training SET associate_director_id = NULL WHERE training_id = 2");
        HomeFMActivity home = signIn(1, "9000000001");
        tapGrid(academyGrid(home), 6);
        AttendanceActivity pick = nextActivity(AttendanceActivity.class);
        RecyclerView trainings = pick.findViewById(R.id.recyclerViewAA);
        waitUntil("the week's trainings", () -> recyclerRows(trainings).equals(asList(
                "TRG-001 | Computer Basics for Officers", "TRG-002 | Financial Management")));

        GetAttendanceActivity day = openTraining(trainings, 0);
        RecyclerView people = day.findViewById(R.id.recyclerViewAGT);
        assertEquals(asList("Anil Sharma", "Kavita Rao", "Priya Singh"), recyclerRows(people));
        // Six flags for three participants: before and after lunch for each, in row order.
        assertEquals(asList(false, false, false, false, false, false), marks(people));
        row(people, 1).findViewById(R.id.cbBeforeLunchAGA).performClick();
        // Row 1 is on leave. The tap shows this toast and leaves its box unticked, as the reload
        // later confirms.
        assertEquals("On Leave |", ShadowToast.getTextOfLatestToast());
        row(people, 0).findViewById(R.id.cbBeforeLunchAGA).performClick();
        row(people, 0).findViewById(R.id.cbAfterLunchAGA).performClick();
        row(people, 2).findViewById(R.id.cbBeforeLunchAGA).performClick();
        assertEquals(View.VISIBLE, day.findViewById(R.id.fab).getVisibility());
        day.findViewById(R.id.fab).performClick();
        confirm(home.getString(R.string.successMessage));

        day = openTraining(trainings, 0);
        // Read back after saving: row 0 has both, row 1 none, and row 2 before lunch only, giving
        // true, true, false, false, true, false.
        assertEquals(asList(true, true, false, false, true, false), marks(day.findViewById(R.id.recyclerViewAGT)));

        day = openTraining(trainings, 1);
        assertEquals(asList("Anil Sharma", "Mohan Das"), recyclerRows(day.findViewById(R.id.recyclerViewAGT)));
        // Training 2 lists its own participants but hides the save button.
        assertEquals(View.GONE, day.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void messageGoesToEveryListedParticipant() throws Exception {
        HomeFMActivity home = signIn(1, "9000000001");
        tapGrid(academyGrid(home), 6);
        AttendanceActivity pick = nextActivity(AttendanceActivity.class);
        RecyclerView trainings = pick.findViewById(R.id.recyclerViewAA);
        waitUntil("the week's trainings", () -> recyclerRows(trainings).size() == 2);
        GetAttendanceActivity day = openTraining(trainings, 0);

        shadowOf(day).clickMenuItem(R.id.menuMessageGAM);
        Dialog message = dialogWith(R.id.etMessageASM);
        click(message, R.id.btnSendMessageASM);
        // Sending an empty message puts the error on the message field and leaves the dialog open.
        assertEquals(home.getString(R.string.pleaseEnterMessage), ((EditText) message.findViewById(R.id.etMessageASM)).getError().toString());
        ((EditText) message.findViewById(R.id.etMessageASM)).setText("Class starts at 9:30 tomorrow");
        // The counter shows the typed length: "Class starts at 9:30 tomorrow" is 29 characters.
        assertEquals("29", ((TextView) message.findViewById(R.id.tvEnterTxtLngth)).getText().toString());
        click(message, R.id.btnSendMessageASM);
        confirm(home.getString(R.string.successMessage));
        assertTrue(!message.isShowing());
        // One tp_sms row per recipient with this exact text, sorted by mobile so the order of
        // inserts does not matter.
        assertEquals(asList("9000000002", "9000000012", "9000000032"), backend.rows(
                "SELECT mobile FROM tp_sms WHERE message = 'Class starts at 9:30 tomorrow' ORDER BY mobile")
                .stream().map(r -> r.get("mobile")).collect(Collectors.toList()));
    }

    @Test
    public void timeTableSearchBySubjectNeedsTenCharacters() throws Exception {
        HomeFMActivity home = signIn(1, "9000000001");
        tapGrid(academyGrid(home), 8);
        SearchAccordingSubjectActivity search = nextActivity(SearchAccordingSubjectActivity.class);
        EditText subject = search.findViewById(R.id.tp_Tt_Et_Search);
        subject.setText("MS Excel");
        search.findViewById(R.id.tvIConSearch).performClick();
        // "MS Excel" has 8 characters and is refused with a toast; "spreadsheets" below has 12 and
        // is searched.
        assertEquals(home.getString(R.string.pleaseEnterAthlistTenCharacter), ShadowToast.getTextOfLatestToast());

        subject.setText("spreadsheets");
        search.findViewById(R.id.tvIConSearch).performClick();
        ListView sessions = search.findViewById(R.id.tp_Tt_List_View);
        waitUntil("the session", () -> sessions.getAdapter() != null && sessions.getAdapter().getCount() == 1);
        String row = rowTexts(sessions).get(0);
        // The row must hold the session title, the training code and tomorrow's date in the DAY
        // pattern; the row text doubles as the failure message.
        assertTrue(row, row.contains("Spreadsheets with MS Excel") && row.contains("TRG-001")
                && row.contains(LocalDate.now().plusDays(1).format(DAY)));

        subject.setText("underwater basket weaving");
        search.findViewById(R.id.tvIConSearch).performClick();
        // A search with no match is reported by a toast.
        waitUntil("no data", () -> search.getString(R.string.noDataFound).equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- helpers

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    /** Home, Academy, Next, Leave approval. */
    /** The academy user's leave list, without the requests that the trainee area seeds for itself. */
    private Fragment leaveList(HomeFMActivity home) throws Exception {
        // Runs before the grid is opened, so the list's first load already lacks these three rows.
        backend.update("DELETE FROM tp_leave WHERE ttlr_id IN ('L801', 'L802', 'L803')");
        tapGrid(academyGrid(home), 3);
        waitUntil("the leave requests", () -> shown(home) instanceof AcademyLeaveApprovalFragment);
        return shown(home);
    }

    /** The leave requests the list shows: name | code | status. */
    private static List<String> leaveRows(Fragment list) {
        RecyclerView rows = list.getView().findViewById(R.id.rvAcademyLeaveRequest);
        // A hidden list counts as empty whatever its adapter holds, which the un-approved check
        // relies on.
        return rows.getVisibility() == View.VISIBLE ? recyclerRows(rows) : new ArrayList<>();
    }

    private static AcademyLeaveApprovalDescription openLeave(Fragment list, String trainee) {
        RecyclerView rows = list.getView().findViewById(R.id.rvAcademyLeaveRequest);
        // Stops at the first row starting with the name; if none does, get throws
        // IndexOutOfBoundsException once position passes the end.
        int position = 0;
        while (!recyclerRows(rows).get(position).startsWith(trainee)) position++;
        row(rows, position).performClick();
        return nextActivity(AcademyLeaveApprovalDescription.class);
    }

    /** Types the remark, taps the button and OK on its success message, which closes the screen. */
    private static void decide(AcademyLeaveApprovalDescription leave, int button, String remark) {
        ((EditText) leave.findViewById(R.id.etRemarkLAD)).setText(remark);
        leave.findViewById(button).performClick();
        confirm(leave.getString(R.string.successMessage));
        // OK on the success message must finish the screen; idling then runs work posted to the
        // main looper before the next step.
        assertTrue(leave.isFinishing());
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the SweetAlert dialog with this title, then taps its OK. */
    private static void confirm(String title) {
        // A one-element array, so the polling lambda can hand the dialog out.
        SweetAlertDialog[] alert = new SweetAlertDialog[1];
        waitUntil("\"" + title + "\"", () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Keeps the last showing SweetAlertDialog whose title matches; isShowing skips
                // dialogs already dismissed.
                if (dialog instanceof SweetAlertDialog && dialog.isShowing() && title.equals(((SweetAlertDialog) dialog).getTitleText())) {
                    alert[0] = (SweetAlertDialog) dialog;
                }
            }
            return alert[0] != null;
        });
        alert[0].getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // Runs what the confirm click posts before returning.
        ShadowLooper.idleMainLooper();
    }

    /** Taps a training of the attendance list and waits for its participants. */
    private static GetAttendanceActivity openTraining(RecyclerView trainings, int position) {
        row(trainings, position).performClick();
        GetAttendanceActivity day = nextActivity(GetAttendanceActivity.class);
        // The progress bar going GONE marks that the participants have loaded.
        waitUntil("the participants", () -> day.findViewById(R.id.progressBarAGA).getVisibility() == View.GONE);
        return day;
    }

    /** Before- and after-lunch ticks of each participant shown, in turn. */
    private static List<Boolean> marks(RecyclerView people) {
        List<Boolean> marks = new ArrayList<>();
        for (int i = 0; i < people.getAdapter().getItemCount(); i++) {
            // Two entries per participant, before then after, so row i's flags sit at 2i and 2i+1.
            marks.add(((CheckBox) row(people, i).findViewById(R.id.cbBeforeLunchAGA)).isChecked());
            marks.add(((CheckBox) row(people, i).findViewById(R.id.cbAfterLunchAGA)).isChecked());
        }
        return marks;
    }

    /** The row view a RecyclerView shows for that position, once laid out. */
    private static View row(RecyclerView list, int position) {
        // The holder is null until the RecyclerView lays that position out, so this polls until it
        // exists.
        waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of each row of a RecyclerView, bound afresh, joined by " | " within a row. */
    @SuppressWarnings("unchecked")
    private static List<String> recyclerRows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // A null adapter ends the loop at once, giving an empty list.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // A fresh holder is created and bound for each position, so rows outside the laid-out
            // area are read too and the on-screen views are left as they are.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            List<String> texts = new ArrayList<>();
            collect(holder.itemView, texts);
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    private static List<String> spinnerTexts(Spinner spinner) {
        // A spinner with no adapter yet gives an empty list; rowTexts alone would throw on its
        // null adapter.
        return spinner.getAdapter() == null ? new ArrayList<>() : rowTexts(spinner);
    }

    /** The text a spinner shows for its selected item, once laid out. */
    private static String selected(Spinner spinner) {
        // getSelectedView is null until the spinner lays out a selection, so callers poll through
        // waitUntil.
        View view = spinner.getSelectedView();
        return view == null ? null : ((TextView) view.findViewById(R.id.tv_spinner_text)).getText().toString();
    }

    /** Taps a Home tile and waits for the screen it opens. */
    private static <T extends Fragment> T tap(HomeFMActivity home, int tile, Class<T> screen) {
        AdapterView<?> grid = shown(home).getView().findViewById(R.id.gridView);
        // Builds the tile's view from the adapter and passes the tile index as both position and
        // id.
        grid.performItemClick(grid.getAdapter().getView(tile, null, grid), tile, tile);
        waitUntil(screen.getSimpleName(), () -> screen.isInstance(shown(home)));
        return screen.cast(shown(home));
    }

    /** Home, Academy, "No" (the cached list), Next: the academy grid. */
    private static AcademyUserFragment academyGrid(HomeFMActivity home) {
        OnGoingTrainingInfoFragment trainings = tap(home, 0, OnGoingTrainingInfoFragment.class);
        click(dialogWith(R.id.btnNo), R.id.btnNo);
        trainings.getView().findViewById(R.id.next).performClick();
        waitUntil("the academy grid", () -> shown(home) instanceof AcademyUserFragment);
        return (AcademyUserFragment) shown(home);
    }

    private static void tapGrid(AcademyUserFragment grid, int tile) {
        AdapterView<?> view = grid.getView().findViewById(R.id.gridView);
        // Unlike tap, this does not wait; each caller waits for its own result.
        view.performItemClick(view.getAdapter().getView(tile, null, view), tile, tile);
    }

    private static Fragment shown(HomeFMActivity home) {
        // The fragment currently in the Home frame, whichever was put there last.
        return home.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /** Taps a date field and picks the day in the date picker it opens. */
    private static void pickDate(Dialog dialog, int field, LocalDate day) {
        pickDate(dialog.findViewById(field), day);
    }

    private static void pickDate(View field, LocalDate day) {
        field.performClick();
        // Takes the latest dialog as the picker, so the field's click must have opened it
        // synchronously.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0 while getMonthValue starts at 1, so March, value 3, is
        // passed as 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the date listener's posted work, so the field text and any validation toast are in
        // place.
        ShadowLooper.idleMainLooper();
    }

    /** Taps the dialog's positive button (it answers through the main looper). */
    private static void ok(Dialog dialog) {
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The training codes the training list shows. */
    private static List<String> codes(View screen) {
        List<String> codes = new ArrayList<>();
        AdapterView<?> list = screen.findViewById(R.id.listView);
        // A hidden list, or one without an adapter, gives no codes.
        if (list.getVisibility() != View.VISIBLE || list.getAdapter() == null) return codes;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built fresh from the adapter, and only its trainingCode text is
            // read.
            codes.add(((TextView) list.getAdapter().getView(i, null, (ViewGroup) list).findViewById(R.id.trainingCode)).getText().toString());
        }
        return codes;
    }

    /** The texts of each row of a list or grid, joined by " | " within a row. */
    private static List<String> rowTexts(AdapterView<?> list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> texts = new ArrayList<>();
            // A null convertView makes the adapter build a new row view for each position; the
            // adapter must not be null here.
            collect(list.getAdapter().getView(i, null, (ViewGroup) list), texts);
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    private static void collect(View view, List<String> texts) {
        // GONE or INVISIBLE views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out, so the joined row has no empty fields.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            // Children are visited in order, so texts come depth-first in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
