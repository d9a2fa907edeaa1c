/*
 * Drives the trainee's weekly feedback under Robolectric, from the home grid through the week list
 * to the question pages. It checks what the pages show, which questions they refuse, the answers
 * kept when moving Back and Next, and the rows in the backend and the local SQLite store. The home
 * field is set by openWeeks and read by every other helper, so a test first goes through
 * openWeeks, usually via openQuestions. next, tap, shown and text act on views inside the home
 * activity, and shown collects only the visible views under the home frame. Backend updates before
 * opening the questions change which questions are required, allow N.A. or change the entry type.
 */
package com.syvitix.mpacademy;

import android.database.Cursor;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.syvitix.mpacademy.activity.HomeFMActivity;
import com.syvitix.mpacademy.database.MySqliteDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Trainee weekly feedback: Trainee tile, time table, Next, Feed Back; weeks, questions, answers, submit. */
public class WeeklyFeedbackTest extends AppTestCase {

    /**
     * Set by openWeeks and null until then. The helpers read every view through it.
     */
    private HomeFMActivity home;

    @Test
    public void weekListShowsTheTrainingsWeeksAndRefusesOneNotYetOpen() throws Exception {
        RecyclerView weeks = openWeeks();
        // The training has two weeks. The second is listed, but tapping it only gives the not-open
        // snackbar and no question list appears.
        assertEquals(2, weeks.getChildCount());
        assertTrue(showsText(weeks.getChildAt(0), "Week 1"));
        assertTrue(showsText(weeks.getChildAt(1), "Week 2"));

        weeks.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("This week's feedback is not open yet.", snackbarText(home));
        assertNull(home.findViewById(R.id.listView));
    }

    @Test
    public void weeksAndQuestionsOpenInTheAcademysTimeZone() throws Exception {
        // Sets the JVM default zone to the academy's zone for the run and restores it in finally,
        // because the default is shared with later tests. Week 1 must still open with its four
        // questions.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            assertEquals(4, openQuestions().getChildCount());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void questionsListRefusesAQuestionWhoseRequiredPredecessorIsUnanswered() throws Exception {
        ListView questions = openQuestions();
        assertEquals(4, questions.getChildCount());
        String[] texts = {"Rate the arrangements of the week", "How useful was this week's training for your work?",
                "Rate the faculty of this week's sessions", "Suggestions to improve the training"};
        // Each row shows its 1-based number and its question text, in order.
        for (int i = 0; i < texts.length; i++) {
            assertTrue(showsText(questions.getChildAt(i), String.valueOf(i + 1)));
            assertTrue(showsText(questions.getChildAt(i), texts[i]));
        }

        // Question 2 depends on question 1, so it is refused with a toast and no question page
        // with a Next button opens. Question 1 opens at once.
        questions.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Please First Give Rating on Question No 1", ShadowToast.getTextOfLatestToast());
        assertNull(home.findViewById(R.id.btnNext));

        questions.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(texts[0], text(R.id.question));
    }

    @Test
    public void questionAfterOnlyOptionalQuestionsOpens() throws Exception {
        // With feedback 10, the first question, made optional, question 2 opens without any
        // earlier answer.
        backend.update("UPDATE tp_feedback_standard SET is_required = 0 WHERE feedback_id = 10");
        ListView questions = openQuestions();
        questions.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("How useful was this week's training for your work?", text(R.id.question));
    }

    @Test
    public void eachEntryTypeShowsItsWidgetsRefusesAnEmptyRequiredRatingAndKeepsAnswers() throws Exception {
        openQuestions().getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // Grid: a rating per sub-question (N.A. where allowed) and a comment box.
        List<View> bars = shown(R.id.simpleRatingBar);
        // The grid question has three sub-ratings, two of them with an N.A. box. Next with no
        // rating is refused and stays on the page.
        assertEquals(3, bars.size());
        assertEquals(2, shown(R.id.check_box_rating_na_shla).size());
        assertTrue(home.findViewById(R.id.etSuggestion).isShown());
        assertFalse(home.findViewById(R.id.ratingBar).isShown());
        next("Rate the arrangements of the week", "Please give a rating.");
        // Rating two of the three bars is enough for Next, since the next step passes with no
        // toast. The third bar stays at 0.
        tap((SimpleRatingBar) bars.get(0), 4);
        tap((SimpleRatingBar) bars.get(1), 3);
        ((EditText) home.findViewById(R.id.etSuggestion)).setText("Good arrangements");

        // Rating with text.
        next("How useful was this week's training for your work?", null);
        assertTrue(home.findViewById(R.id.ratingBar).isShown());
        assertTrue(home.findViewById(R.id.etSuggestion).isShown());
        // The rating-with-text page uses the plain RatingBar and comment box and none of the grid
        // bars. Next with no rating is refused there as well.
        assertTrue(shown(R.id.simpleRatingBar).isEmpty());
        next("How useful was this week's training for your work?", "Please give a rating.");
        ((RatingBar) home.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) home.findViewById(R.id.etSuggestion)).setText("Very useful");

        // Back and Next show what was given.
        home.findViewById(R.id.back).performClick();
        assertEquals("Rate the arrangements of the week", text(R.id.question));
        // The bars are looked up again after Back. They must read 4, 3 and the untouched 0, with
        // the comment restored.
        bars = shown(R.id.simpleRatingBar);
        assertEquals(4f, ((SimpleRatingBar) bars.get(0)).getRating(), 0);
        assertEquals(3f, ((SimpleRatingBar) bars.get(1)).getRating(), 0);
        assertEquals(0f, ((SimpleRatingBar) bars.get(2)).getRating(), 0);
        assertEquals("Good arrangements", text(R.id.etSuggestion));
        next("How useful was this week's training for your work?", null);
        assertEquals(4f, ((RatingBar) home.findViewById(R.id.ratingBar)).getRating(), 0);
        assertEquals("Very useful", text(R.id.etSuggestion));

        // Per faculty: each faculty of the week's sessions held so far, with its session.
        next("Rate the faculty of this week's sessions", null);
        // The faculty page lists two faculty, each with its session and the same two criterion
        // labels. That gives four bars, two rated criteria per faculty, and one remark box per
        // faculty.
        View faculty = home.findViewById(R.id.llForFaculty);
        for (String s : new String[]{"Dr. Alok Mishra", "Introduction to computers and operating systems",
                "Neha Gupta", "Word processing with MS Word", "Knowledge of the subject", "Remarks on the session"}) {
            assertTrue(s, showsText(faculty, s));
        }
        assertEquals(4, shown(R.id.simpleRatingBarF).size());
        assertEquals(2, shown(R.id.editTextSgtn).size());
        assertFalse(home.findViewById(R.id.ratingBar).isShown());
        assertFalse(home.findViewById(R.id.etSuggestion).isShown());
        next("Rate the faculty of this week's sessions", "Please give a rating.");
        // Every faculty bar gets five stars so that the page passes Next.
        for (View bar : shown(R.id.simpleRatingBarF)) tap((SimpleRatingBar) bar, 5);

        // Text only.
        next("Suggestions to improve the training", null);
        assertTrue(home.findViewById(R.id.etSuggestion).isShown());
        assertFalse(home.findViewById(R.id.ratingBar).isShown());
        assertTrue(shown(R.id.simpleRatingBarF).isEmpty());
        // The text-only page's box starts empty, so the previous page's comment is not carried
        // over.
        assertEquals("", text(R.id.etSuggestion));
    }

    @Test
    public void submitSendsTheWeeksAnswersWhichTheBackendKeeps() throws Exception {
        openQuestions().getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        List<View> bars = shown(R.id.simpleRatingBar);
        tap((SimpleRatingBar) bars.get(0), 4);
        tap((SimpleRatingBar) bars.get(1), 2);
        shown(R.id.check_box_rating_na_shla).get(1).performClick();
        ((EditText) home.findViewById(R.id.etSuggestion)).setText("Good arrangements");
        next("How useful was this week's training for your work?", null);
        ((RatingBar) home.findViewById(R.id.ratingBar)).setRating(5);
        ((EditText) home.findViewById(R.id.etSuggestion)).setText("Very useful");
        next("Rate the faculty of this week's sessions", null);
        for (View bar : shown(R.id.simpleRatingBarF)) tap((SimpleRatingBar) bar, 4);
        ((EditText) shown(R.id.editTextSgtn).get(0)).setText("Clear examples");
        next("Suggestions to improve the training", null);
        ((EditText) home.findViewById(R.id.etSuggestion)).setText("More practice");
        // Next on the last question stays on it and hides Next, leaving only submit.
        next("Suggestions to improve the training", null);
        assertFalse(home.findViewById(R.id.btnNext).isShown());

        home.findViewById(R.id.feedbackSubmit).performClick();
        // After submit the activity returns to the week list, and its appearance is taken as the
        // end of the upload.
        waitUntil("the week list", () -> home.findViewById(R.id.rvTWFF) != null);
        assertEquals("Successfully Uploaded!", ShadowToast.getTextOfLatestToast());
        StringBuilder stored = new StringBuilder();
        // Reads this trainee's week 1 answers, ordered by feedback id and faculty name, and joins
        // in names and session subjects so the expected text does not depend on ids.
        for (Map<String, Object> row : backend.rows("SELECT a.feedback_id, a.answer_grd, a.answer_txt, u.name, s.subject"
                + " FROM tp_feedback_answer a LEFT JOIN tp_user u ON u.user_id = a.faculty_id LEFT JOIN tp_session s ON s.session_id = a.content_id"
                + " WHERE a.training_id = 1 AND a.participant_id = 'P102' AND a.week_id = 1 ORDER BY a.feedback_id, u.name")) {
            stored.append(row.values()).append('\n');
        }
        // Faculty rows for 31 to 33 carry the faculty name and session subject, once per faculty,
        // while the other rows have null for both. Rows with no comment keep an empty text.
        assertEquals("[10, 0, Good arrangements, null, null]\n[11, 4, , null, null]\n[12, 2, , null, null]\n[13, 9, , null, null]\n"
                + "[20, 5, Very useful, null, null]\n[30, 0, , null, null]\n"
                + "[31, 4, , Dr. Alok Mishra, Introduction to computers and operating systems]\n[31, 4, , Neha Gupta, Word processing with MS Word]\n"
                + "[32, 4, , Dr. Alok Mishra, Introduction to computers and operating systems]\n[32, 4, , Neha Gupta, Word processing with MS Word]\n"
                + "[33, 0, Clear examples, Dr. Alok Mishra, Introduction to computers and operating systems]\n[33, 0, , Neha Gupta, Word processing with MS Word]\n"
                + "[40, 0, More practice, null, null]\n", stored.toString());
    }

    @Test
    public void notApplicableOfARequiredRatingQuestionPassesNextAndIsKept() throws Exception {
        // Only question 2 stays required, and it may be marked N.A. Question 4 becomes a rating
        // entry with entry_type 2 that also allows N.A.
        backend.update("UPDATE tp_feedback_standard SET is_required = 0 WHERE feedback_id <> 20");
        backend.update("UPDATE tp_feedback_standard SET is_not_applicable = 1 WHERE feedback_id = 20");
        backend.update("UPDATE tp_feedback_standard SET entry_type = 2, is_not_applicable = 1 WHERE feedback_id = 40");
        openQuestions().getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        CheckBox na = home.findViewById(R.id.check_box_na_ffbq);
        // Checking N.A. lets Next pass the required rating with no stars given.
        na.performClick();
        next("Rate the faculty of this week's sessions", null);
        // The box is shared: the next rating question, not yet answered, shows it unchecked.
        next("Suggestions to improve the training", null);
        assertTrue(na.isShown());
        assertFalse(na.isChecked());
        // Two Backs return to question 2, where the box shows checked again and the rating is
        // still 0.
        home.findViewById(R.id.back).performClick();
        home.findViewById(R.id.back).performClick();
        assertEquals("How useful was this week's training for your work?", text(R.id.question));
        assertTrue(na.isChecked());
        assertEquals(0f, ((RatingBar) home.findViewById(R.id.ratingBar)).getRating(), 0);
    }

    @Test
    public void notApplicableOfARequiredFacultySuggestionPassesNextAndIsKept() throws Exception {
        // Only feedback 33, the per-faculty remark, stays required and allows N.A. N.A. for the
        // first faculty and a written remark for the second let Next pass.
        backend.update("UPDATE tp_feedback_standard SET is_required = 0 WHERE feedback_id IN (10, 20, 31, 32)");
        backend.update("UPDATE tp_feedback_standard SET is_required = 1, is_not_applicable = 1 WHERE feedback_id = 33");
        openQuestions().getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        shown(R.id.check_box_suggestion_na_mcfsq).get(0).performClick();
        ((EditText) shown(R.id.editTextSgtn).get(1)).setText("Clear examples");
        next("Suggestions to improve the training", null);
        home.findViewById(R.id.back).performClick();
        // Back to the faculty page restores each faculty's own N.A. state: the first box checked,
        // the second not.
        List<View> na = shown(R.id.check_box_suggestion_na_mcfsq);
        assertTrue(((CheckBox) na.get(0)).isChecked());
        assertFalse(((CheckBox) na.get(1)).isChecked());
    }

    @Test
    public void facultyAnswersOfTwoWeeksAreKeptApart() throws Exception {
        // With every question whose feedback_order is 1 made optional, question 3 opens without
        // earlier answers. Its bars get 4 stars for week 1.
        backend.update("UPDATE tp_feedback_standard SET is_required = 0 WHERE feedback_order = 1");
        openQuestions().getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        for (View bar : shown(R.id.simpleRatingBarF)) tap((SimpleRatingBar) bar, 4);
        next("Suggestions to improve the training", null);

        // The training starts a week earlier: today's sessions, same faculty and content, fall in
        // week 2, now open.
        backend.update("UPDATE tp_training SET start_date = DATEADD('DAY', -10, CURRENT_DATE) WHERE training_id = 1");
        // Back leaves the question page for the list, which questions() waits for. The second Back
        // reaches the week list, which must be fetched again to show three weeks.
        home.onBackPressed();
        questions();
        home.onBackPressed();
        waitUntil("three weeks", () -> {
            RecyclerView weeks = home.findViewById(R.id.rvTWFF);
            return weeks != null && weeks.getChildCount() == 3;
        });
        ((RecyclerView) home.findViewById(R.id.rvTWFF)).getChildAt(1).performClick();
        // Week 2, at index 1, was tapped. Its question 3 gets 2 stars on every bar.
        questions().getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        for (View bar : shown(R.id.simpleRatingBarF)) tap((SimpleRatingBar) bar, 2);
        next("Suggestions to improve the training", null);

        StringBuilder saved = new StringBuilder();
        // Reads the local table directly. Feedback 31 must hold week 1's 4.0 and week 2's 2.0
        // apart, with two faculty rows per week.
        try (MySqliteDatabase local = new MySqliteDatabase(home);
             Cursor c = local.getReadableDatabase().rawQuery("SELECT tttsf_week, ttfsf_rating"
                + " FROM tbl_tp_faculty_submit_feedback WHERE ttfsf_id = '31' ORDER BY tttsf_week, ttfsf_faculty_id", null)) {
            while (c.moveToNext()) saved.append(c.getString(0)).append(':').append(c.getString(1)).append(' ');
        }
        assertEquals("1:4.0 1:4.0 2:2.0 2:2.0 ", saved.toString());
    }

    /** Signs T2002 in and goes Home, Trainee, time table (no refresh), Next, Feed Back: the week list. */
    private RecyclerView openWeeks() throws Exception {
        home = signIn(2, "9000000012");
        // Tile 1 is the Trainee tile on the home grid and Feed Back on the trainee grid. No
        // between them keeps the stored time table without a fetch.
        tapTile(1);
        dialogWith(R.id.btnNo).findViewById(R.id.btnNo).performClick();
        home.findViewById(R.id.tp_Tt_Btn_Next).performClick();
        tapTile(1);
        // The week list fills after a server reply, so the test waits for its first row before
        // returning it.
        waitUntil("the weeks", () -> {
            RecyclerView list = home.findViewById(R.id.rvTWFF);
            return list != null && list.getChildCount() > 0;
        });
        return home.findViewById(R.id.rvTWFF);
    }

    /** Week 1's questions, once the week's faculty have come too. */
    private ListView openQuestions() throws Exception {
        openWeeks().getChildAt(0).performClick();
        return questions();
    }

    /** The opened week's questions, once the week's faculty have come too. */
    private ListView questions() {
        waitUntil("the questions", () -> {
            ListView list = home.findViewById(R.id.listView);
            // Ready only when rows exist and the latest dialog, the loader shown while the faculty
            // come, has closed.
            return list != null && list.getChildCount() > 0 && !ShadowDialog.getLatestDialog().isShowing();
        });
        return home.findViewById(R.id.listView);
    }

    private void tapTile(int position) {
        // Idles before the click so the grid's children exist, because the click uses the attached
        // child at that position. Idles after so the click's result has run.
        ShadowLooper.idleMainLooper();
        AdapterView<?> grid = home.findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(position), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** Taps Next; checks the question then shown and the refusal toast (or none). */
    private void next(String question, String refusal) {
        // Clearing toasts first makes a null expectation mean that this tap raised no toast.
        ShadowToast.reset();
        home.findViewById(R.id.btnNext).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        assertEquals(question, text(R.id.question));
    }

    /** Taps the star of a rating bar. */
    private static void tap(SimpleRatingBar bar, int star) {
        // Aims at the middle of the wanted star on a five-star bar. For star 4 on a 500-pixel bar,
        // x = 3.5 × 500 / 5 = 350. A down and an up at the same point and time form the tap, and
        // the check after them needs the bar to read that star.
        float x = (star - 0.5f) * bar.getWidth() / 5;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, bar.getHeight() / 2f, 0));
        }
        assertEquals(star, bar.getRating(), 0);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The shown views of the screen with this id. */
    private List<View> shown(int id) {
        List<View> found = new ArrayList<>();
        // Searches only under the home frame, so matching ids outside it are left out.
        collect(home.findViewById(R.id.frameLayout), id, found);
        return found;
    }

    private static void collect(View view, int id, List<View> found) {
        // The walk still descends into hidden groups, and isShown keeps their children out, since
        // a hidden parent hides them too.
        if (view.getId() == id && view.isShown()) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, found);
        }
    }
}
