/*
 * Robolectric tests that sign in as a guest faculty or a course director, open the time table from
 * the faculty or academy grid, and drive session editing, content upload and attachment viewing
 * against the backend's rows. Each test starts with openGrid, which signs in, taps a home tile,
 * declines the training refresh and presses Next. timeTable then accepts the time table's refresh
 * and waits for the expected number of sessions. Helpers find fragments in the single frame
 * layout, rows among the list's attached children and result dialogs among the shown ones. Some
 * tests delete backend rows first, so the app meets a missing right, session or document.
 */
package com.syvitix.mpacademy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syvitix.mpacademy.activity.EditTimeTable;
import com.syvitix.mpacademy.activity.HomeFMActivity;
import com.syvitix.mpacademy.fragment.AcademyUserFragment;
import com.syvitix.mpacademy.fragment.FacultyFragment;
import com.syvitix.mpacademy.fragment.FacultyUploadContentFragment;
import com.syvitix.mpacademy.fragment.HouseKeepingComplaintsFragment;
import com.syvitix.mpacademy.fragment.MessComplainFragment;
import com.syvitix.mpacademy.fragment.OnGoingTrainingInfoFragment;
import com.syvitix.mpacademy.fragment.TimeTableFragment;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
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
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The guest faculty grid, editing a session, uploading its content and viewing it. */
@Config(qualifiers = "w411dp-h1600dp") // tall enough to show the rows of the lists
public class FacultyTest extends AppTestCase {

    private static final String ALOK = "9000000003";   // F3001, guest faculty of sessions 1 and 3 this week
    private static final String RAMESH = "9000000001"; // E1001, course director of trainings 1 and 3

    /** The user has allowed storage and camera, which the time table asks for. */
    @Before
    public void allowStorageAndCamera() {
        // Granted before any screen starts, so the time table finds both permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, CAMERA);
    }

    @Test
    public void facultyGridOpensTheComplaintFormsAndTheFacultysTimeTable() throws Exception {
        // Signs in as user type 3 and opens the guest faculty grid. As the taps below show, tile 0
        // is the time table, tile 2 the housekeeping complaints and tile 3 the mess complaints.
        HomeFMActivity home = openGrid(3, ALOK);
        GridView tiles = shown(home, FacultyFragment.class).getView().findViewById(R.id.gridView);
        tileOpens(home, tiles, 3, MessComplainFragment.class, R.id.tp_mcf_sp_complain_type);
        tileOpens(home, tiles, 2, HouseKeepingComplaintsFragment.class, R.id.tp_hcf_sp_complain_type);

        // Two sessions load for this faculty. Its session row offers Upload but hides Edit, unlike
        // the course director's rows in the next tests, and a session that is not this faculty's
        // is absent.
        shadowOf(tiles).performItemClick(0);
        ListView list = timeTable(home, 2);
        View intro = row(list, "Introduction to computers and operating systems");
        assertTrue(showsText(intro, "TRG-001"));
        assertTrue(intro.findViewById(R.id.tvUpload).isShown());
        assertFalse(intro.findViewById(R.id.edit).isShown());
        assertTrue(showsText(list, "Spreadsheets with MS Excel"));
        assertFalse(showsText(list, "Word processing with MS Word"));
        assertEquals(home.getString(R.string.enterDateOrTrainingCode),
                ((EditText) home.findViewById(R.id.tp_Tt_Et_Search)).getHint().toString());
    }

    @Test
    public void facultyTileWithoutItsRightShowsTheRightsMessage() throws Exception {
        // Removing user type 3's row for form 9535 takes away the right behind tile 0. The tap
        // then shows the rights toast, and the grid stays in the frame layout.
        backend.update("DELETE FROM tp_rights WHERE user_type = 3 AND formid = 9535");
        HomeFMActivity home = openGrid(3, ALOK);
        GridView tiles = shown(home, FacultyFragment.class).getView().findViewById(R.id.gridView);
        shadowOf(tiles).performItemClick(0);
        // Runs the main looper's pending work, so the toast has been posted before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(home.getString(R.string.userRightsMessage), ShadowToast.getTextOfLatestToast());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof FacultyFragment);
    }

    @Test
    public void courseDirectorChangesASessionsFacultyAndSubject() throws Exception {
        // Tile 0 signs in as user type 1 and opens the academy grid. Its time table lists six
        // sessions, and the Edit icon is shown to a course director.
        HomeFMActivity home = openGrid(0, RAMESH);
        GridView tiles = shown(home, AcademyUserFragment.class).getView().findViewById(R.id.gridView);
        shadowOf(tiles).performItemClick(0);
        ListView list = timeTable(home, 6);
        EditTimeTable edit = editSession(home, list, "Word processing with MS Word");
        Spinner faculties = edit.findViewById(R.id.spinnerFacultyAETT);
        // The faculty spinner starts on the session's current faculty.
        assertEquals("Neha Gupta", faculties.getSelectedItem());

        ((EditText) edit.findViewById(R.id.etFacultySearchAETT)).setText("patel");
        // The typed text matches exactly one faculty, whom the spinner then shows as selected.
        edit.findViewById(R.id.cvFacultySearchIcon).performClick();
        waitUntil("the faculty found", () -> faculties.getAdapter().getCount() == 1
                && faculties.getSelectedView() != null && showsText(faculties.getSelectedView(), "Vikram Patel"));
        Spinner subjects = edit.findViewById(R.id.spinnerSubjectAETT);
        ((EditText) edit.findViewById(R.id.etSubjectSearchAETT)).setText("Excel");
        // Two subjects match. Position 1 is the session's existing subject, so selecting position
        // 0 picks the other match, which later appears as the changed subject.
        edit.findViewById(R.id.cvSubjectsearchIcon).performClick();
        waitUntil("the subjects found", () -> subjects.getAdapter().getCount() == 2);
        assertEquals("Spreadsheets with MS Excel", subjects.getItemAtPosition(1));
        subjects.setSelection(0);
        // Advancing the main looper lets the spinner's posted selection callback run before Submit
        // is pressed.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        edit.findViewById(R.id.btnSubmitAETT).performClick();
        // Confirming the success dialog must finish the edit screen.
        Dialog result = sweetAlert(home.getString(R.string.successMessage));
        result.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(edit.isFinishing());

        // Back on the time table, which asks again whether to refresh.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        // Pausing and resuming the home activity stands for it coming back to the front after the
        // edit screen finishes.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        refresh(R.id.btnYes);
        waitUntil("the changed session", () -> showsText(list, "Advanced MS Excel: formulas and charts"));
        View changed = row(list, "Advanced MS Excel: formulas and charts");
        // The changed row carries the new faculty's name and mobile number, and the old subject no
        // longer appears anywhere in the list.
        assertTrue(showsText(changed, "Vikram Patel"));
        assertTrue(showsText(changed, "9000000023"));
        assertFalse(showsText(list, "Word processing with MS Word"));
    }

    @Test
    public void editAsksForSearchTextKeepsAnUnknownSubjectAndShowsTheServersRefusal() throws Exception {
        HomeFMActivity home = openGrid(0, RAMESH);
        shadowOf((GridView) shown(home, AcademyUserFragment.class).getView().findViewById(R.id.gridView)).performItemClick(0);
        // Six sessions load before the search narrows the list to the one being edited.
        EditTimeTable edit = editSession(home, timeTable(home, 6), "Government budgeting process");

        // With the search fields empty, each search icon shows a toast asking for text.
        edit.findViewById(R.id.cvFacultySearchIcon).performClick();
        assertEquals(edit.getString(R.string.pleaseEnterFacultyName), ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.cvSubjectsearchIcon).performClick();
        assertEquals(edit.getString(R.string.pleaseEnterSubject), ShadowToast.getTextOfLatestToast());

        Spinner subjects = edit.findViewById(R.id.spinnerSubjectAETT);
        ((EditText) edit.findViewById(R.id.etSubjectSearchAETT)).setText("Audit of local bodies");
        edit.findViewById(R.id.cvSubjectsearchIcon).performClick();
        // A subject that the search does not find is kept as the spinner's only item, and the
        // latest dialog must have closed.
        waitUntil("the typed subject as the only one", () -> subjects.getAdapter().getCount() == 1
                && "Audit of local bodies".equals(subjects.getItemAtPosition(0)) && !ShadowDialog.getLatestDialog().isShowing());

        // Deleting the session on the server before Submit makes the update fail, and the server's
        // own message appears in the result dialog.
        backend.update("DELETE FROM tp_session WHERE subject = 'Government budgeting process'");
        edit.findViewById(R.id.btnSubmitAETT).performClick();
        sweetAlert("Session not found");
    }

    @Test
    public void facultyUploadsAWordDocumentToASessionWhichThenShowsItsAttachment() throws Exception {
        HomeFMActivity home = openGrid(3, ALOK);
        // Before any upload, the session row offers no attachment link.
        View intro = openUpload(home, "Introduction to computers and operating systems");
        assertFalse(intro.findViewById(R.id.tvViewAttachment).isShown());
        View form = shown(home, FacultyUploadContentFragment.class).getView();
        // Choosing the document option makes Browse ask for application/msword, the type that pick
        // checks.
        form.findViewById(R.id.tp_fucf_rb_doc).performClick();
        byte[] doc = "Introduction to computers: reading list".getBytes(StandardCharsets.US_ASCII);
        pick(home, "reading-list.doc", doc, "application/msword");
        assertEquals("reading-list.doc", ((TextView) form.findViewById(R.id.tp_fucf_et_fileName)).getText().toString());

        form.findViewById(R.id.tp_fucf_btn_submit).performClick();
        sweetAlert("Success !").findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // The file is stored as Base64 in tp_document, joined through the session's content_file
        // with content_type '4'. Decoding it must give back exactly the bytes picked.
        String stored = (String) backend.value("SELECT CAST(d.base64 AS VARCHAR) FROM tp_session s JOIN tp_document d ON d.file_name = s.content_file"
                + " WHERE s.subject = 'Introduction to computers and operating systems' AND s.content_type = '4'");
        assertArrayEquals(doc, Base64.getDecoder().decode(stored));

        // Cancel returns to the time table, where a fresh load now shows the attachment link on
        // the same row.
        form.findViewById(R.id.tp_fucf_btn_cancel).performClick();
        ListView refreshed = timeTable(home, 2);
        assertTrue(row(refreshed, "Introduction to computers and operating systems").findViewById(R.id.tvViewAttachment).isShown());
    }

    @Test
    public void uploadRefusesNoFileAFileOverOneMegabyteAndATextFile() throws Exception {
        HomeFMActivity home = openGrid(3, ALOK);
        openUpload(home, "Spreadsheets with MS Excel");
        View form = shown(home, FacultyUploadContentFragment.class).getView();
        // Submitting with no file picked shows the browse error in a snackbar.
        form.findViewById(R.id.tp_fucf_btn_submit).performClick();
        waitUntil("the no-file message", () -> home.getString(R.string.browseFileError).equals(snackbarText(home)));
        // Moves the main looper five seconds on before the next file is picked and the next
        // snackbar is awaited.
        shadowOf(home.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // A file of 1025 × 1024 = 1,049,600 bytes, 1024 over 1,048,576, is refused, and the
        // session's content_file keeps its earlier value.
        pick(home, "handbook.pdf", new byte[1025 * 1024], "application/pdf");
        form.findViewById(R.id.tp_fucf_btn_submit).performClick();
        waitUntil("the size message", () -> home.getString(R.string.fileSizeError).equals(snackbarText(home)));
        assertEquals("Training_Upload/S1203", backend.value("SELECT content_file FROM tp_session WHERE subject = 'Spreadsheets with MS Excel'"));

        // A .txt file is refused with a toast as soon as it is picked, even though the picker
        // asked for application/pdf, and the file name field stays empty.
        pick(home, "notes.txt", "plain notes".getBytes(StandardCharsets.US_ASCII), "application/pdf");
        assertEquals(home.getString(R.string.textFileNotAllow), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) form.findViewById(R.id.tp_fucf_et_fileName)).getText().toString());
    }

    @Test
    public void sessionsAttachmentOpensInAViewerOrShowsWhyNot() throws Exception {
        HomeFMActivity home = openGrid(3, ALOK);
        GridView tiles = shown(home, FacultyFragment.class).getView().findViewById(R.id.gridView);
        shadowOf(tiles).performItemClick(0);
        View notes = row(timeTable(home, 2), "Spreadsheets with MS Excel");
        notes.findViewById(R.id.tvViewAttachment).performClick();
        // A one-element array lets the lambda hand the started intent out, since a captured local
        // must stay effectively final.
        Intent[] view = new Intent[1];
        waitUntil("the viewer", () -> (view[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        assertEquals("application/pdf", view[0].getType());
        // The viewer receives a local .pdf file whose bytes equal the session's stored document.
        assertTrue(view[0].getData().getPath().endsWith(".pdf"));
        assertArrayEquals("%PDF-1.4\n% Spreadsheets with MS Excel: session notes\n%%EOF\n".getBytes(StandardCharsets.US_ASCII),
                Files.readAllBytes(new File(view[0].getData().getPath()).toPath()));

        // Once the document row is gone, tapping the link shows the server's message and starts no
        // viewer.
        backend.update("DELETE FROM tp_document WHERE file_name = 'Training_Upload/S1203'");
        notes.findViewById(R.id.tvViewAttachment).performClick();
        waitUntil("the server's message", () -> "File not found".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Signs in, taps the Home tile (0 Academy, 3 Guest Faculty), keeps the cached trainings and taps Next. */
    private HomeFMActivity openGrid(int tile, String mobile) throws Exception {
        // Tile 0 is reached as user type 1 and any other tile as user type 3. Declining the
        // refresh keeps the cached trainings.
        HomeFMActivity home = signIn(tile == 0 ? 1 : 3, mobile);
        shadowOf((GridView) home.findViewById(R.id.gridView)).performItemClick(tile);
        View trainings = shown(home, OnGoingTrainingInfoFragment.class).getView();
        refresh(R.id.btnNo);
        trainings.findViewById(R.id.next).performClick();
        return home;
    }

    /** Taps a grid tile, waits for the form it opens to load and goes back to the grid. */
    private static void tileOpens(HomeFMActivity home, GridView tiles, int tile, Class<? extends Fragment> form, int typesId) {
        shadowOf(tiles).performItemClick(tile);
        Spinner types = shown(home, form).getView().findViewById(typesId);
        // The complaint type spinner gets an adapter once the form's types have loaded. Going back
        // must land on the faculty grid again.
        waitUntil("complaint types", () -> types.getAdapter() != null);
        home.onBackPressed();
        shown(home, FacultyFragment.class);
    }

    /** Refreshes the time table just opened and waits for that many sessions. */
    private static ListView timeTable(HomeFMActivity home, int sessions) {
        TimeTableFragment timeTable = shown(home, TimeTableFragment.class);
        // Yes on the refresh dialog reloads the sessions. The wait ends only when the adapter
        // holds exactly the given count.
        refresh(R.id.btnYes);
        ListView list = timeTable.getView().findViewById(R.id.tp_Tt_List_View);
        waitUntil(sessions + " sessions", () -> list.getAdapter() != null && list.getAdapter().getCount() == sessions);
        return list;
    }

    /** Finds the session by its subject through the search field and taps its Edit icon. */
    private static EditTimeTable editSession(HomeFMActivity home, ListView list, String subject) {
        ((EditText) home.findViewById(R.id.tp_Tt_Et_Search)).setText(subject);
        // Typing the subject filters the list down to one row, whose Edit icon must be visible
        // before the tap opens EditTimeTable.
        waitUntil("the session", () -> list.getAdapter().getCount() == 1);
        View edit = row(list, subject).findViewById(R.id.edit);
        assertTrue(edit.isShown());
        edit.performClick();
        return nextActivity(EditTimeTable.class);
    }

    /** The faculty's time table, the session's upload icon: returns the session's row. */
    private static View openUpload(HomeFMActivity home, String subject) {
        GridView tiles = shown(home, FacultyFragment.class).getView().findViewById(R.id.gridView);
        shadowOf(tiles).performItemClick(0);
        View row = row(timeTable(home, 2), subject);
        // The upload icon replaces the time table with the upload form in the same frame layout.
        // The row is still returned, so callers can check its attachment link.
        row.findViewById(R.id.tvUpload).performClick();
        shown(home, FacultyUploadContentFragment.class);
        return row;
    }

    /** Taps Browse, sees the picker asked for that type and hands back a file of the app's cache as it would. */
    private static void pick(HomeFMActivity home, String name, byte[] content, String type) throws Exception {
        // The content is written to the app's cache directory and handed back as a file Uri, as a
        // picker's result would carry.
        File file = new File(home.getCacheDir(), name);
        Files.write(file.toPath(), content);
        View form = shown(home, FacultyUploadContentFragment.class).getView();
        form.findViewById(R.id.tp_fucf_iv_browse).performClick();
        // Browse starts a chooser. The type it asked for sits on the intent wrapped in
        // EXTRA_INTENT.
        ShadowActivity.IntentForResult picking = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(type, ((Intent) picking.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // RESULT_OK with the file's Uri is delivered to the activity that made the request.
        shadowOf(home).receiveResult(picking.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** The shown row of the list that shows this text. */
    private static View row(ListView list, String text) {
        // Only attached children are scanned, so the row must be laid out on screen, which the
        // tall qualifier allows. If several rows match, the last one is kept.
        View[] found = new View[1];
        waitUntil("the row of " + text, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (showsText(list.getChildAt(i), text)) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for the result dialog with that text. */
    private static Dialog sweetAlert(String text) {
        Dialog[] shown = new Dialog[1];
        // The assignment inside anyMatch always yields a non-null dialog, so it records the
        // matching dialog without changing the match result.
        waitUntil(text, () -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && showsText(d.getWindow().getDecorView(), text) && (shown[0] = d) != null));
        return shown[0];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T shown(HomeFMActivity home, Class<T> type) {
        // Only the fragment in frameLayout counts. The cast below holds because the wait ended on
        // isInstance.
        waitUntil(type.getSimpleName(), () -> type.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.frameLayout)));
        return (T) home.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    /** Answers the refresh dialog of the time table or the training list. */
    private static void refresh(int button) {
        // Both refresh dialogs are recognised by their tv_training_message view, and the button id
        // chooses Yes or No.
        dialogWith(R.id.tv_training_message).findViewById(button).performClick();
    }
}
