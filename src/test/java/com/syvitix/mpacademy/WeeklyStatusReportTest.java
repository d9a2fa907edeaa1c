/*
 * Drives the weekly status report screens through Robolectric against the seeded backend. Each
 * test signs in, walks the home tiles to the report, switches the financial-year spinner and reads
 * the list rows as text through rows, checking them against database counts or fixed seeded
 * values. The filter test opens the filter activity, changes its choices and delivers its result
 * to the report by hand. Every step that loads data ends in waitForList, which idles the main
 * looper and then waits for the screen's progress view to be gone.
 */
package com.syvitix.mpacademy;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syvitix.mpacademy.activity.FilterWeeklyStatusReport;
import com.syvitix.mpacademy.activity.HomeFMActivity;
import com.syvitix.mpacademy.activity.WeeklyStatusDescriptionActivity;
import com.syvitix.mpacademy.activity.WeeklyStatusReport;
import com.syvitix.mpacademy.modal.SponsorDataModal;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WeeklyStatusReportTest extends AppTestCase {

    /**
     * Column order matters: the test reads positions 1 and 3 as training counts and 2 and 4 as
     * participant counts.
     */
    private static final int[] REPORT_CELLS = {R.id.tvWeekAWSR, R.id.tvComTrainingAWSR, R.id.tvComParticipantsAWSR,
            R.id.tvGenTrainingAWSR, R.id.tvGenParticipents};
    /**
     * Positions are code, name, department, director and duration, in the order the expected rows
     * list them.
     */
    private static final int[] TRAINING_CELLS = {R.id.tvTrainingCodeAWSD, R.id.tvTrainingNameAWSD, R.id.tvDepartmentNameAWSD,
            R.id.tvCourseDirectorAWSD, R.id.tvDurationAWSD};

    /** The first of April that began the current financial year. */
    private static final LocalDate YEAR_START = LocalDate.now().minusMonths(3).withMonth(4).withDayOfMonth(1);

    @Test
    public void reportShowsTheWeeksOfTheChosenYearAndARowOpensItsTrainings() throws Exception {
        WeeklyStatusReport report = openReport();
        Spinner year = report.findViewById(R.id.spinnerFinancialYearAWSR);
        // The spinner starts on the current year, shown as its start year and the next joined by a
        // dash.
        assertEquals(YEAR_START.getYear() + "-" + (YEAR_START.getYear() + 1), year.getSelectedItem());
        int trainings = 0, participants = 0;
        for (List<String> row : rows(report.findViewById(R.id.rvAWSR), REPORT_CELLS)) {
            trainings += Integer.parseInt(row.get(1)) + Integer.parseInt(row.get(3));
            participants += Integer.parseInt(row.get(2)) + Integer.parseInt(row.get(4));
        }
        // The year runs from April 1 through the day before the next April 1, both ends included
        // by BETWEEN.
        Object[] thisYear = {YEAR_START, YEAR_START.plusYears(1).minusDays(1)};
        // The cast makes the sum a Long, so assertEquals compares it with the Long that COUNT
        // returns rather than an Integer that would never be equal.
        assertEquals(backend.value("SELECT COUNT(*) FROM tp_training WHERE training_type IN ('C', 'G')"
                + " AND start_date BETWEEN ? AND ?", thisYear), (long) trainings);
        assertEquals(backend.value("SELECT COUNT(*) FROM tp_registration r JOIN tp_training t ON t.training_id = r.training_id"
                + " WHERE t.training_type IN ('C', 'G') AND t.start_date BETWEEN ? AND ?", thisYear), (long) participants);

        // Position 1 is the year before YEAR_START, the year that the week rows and dates below
        // are built on.
        year.setSelection(1);
        waitForList(report, R.id.pbAWSR);
        // Fixed values from the seeded data: two week rows, each with its two pairs of training
        // and participant counts.
        assertEquals(Arrays.asList(Arrays.asList("1", "2", "3", "1", "1"), Arrays.asList("2", "0", "0", "1", "2")),
                rows(report.findViewById(R.id.rvAWSR), REPORT_CELLS));

        WeeklyStatusDescriptionActivity week = openWeek(report, 1);
        // The second week's training starts nine days after that year's April 1 and its duration
        // spans five days, start to start plus four.
        LocalDate start = YEAR_START.minusYears(1).plusDays(9);
        DateTimeFormatter format = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        assertEquals(Arrays.asList(Arrays.asList("TRG-604", "School Leadership", "School Education Department", "Kiran Bhatt",
                        start.format(format) + " To " + start.plusDays(4).format(format))),
                rows(week.findViewById(R.id.rvAWSD), TRAINING_CELLS));
    }

    @Test
    public void filterNarrowsTheWeeksAndTheirTrainingsAndNoMatchSaysSo() throws Exception {
        WeeklyStatusReport report = openReport();
        ((Spinner) report.findViewById(R.id.spinnerFinancialYearAWSR)).setSelection(1);
        waitForList(report, R.id.pbAWSR);

        FilterWeeklyStatusReport filter = openFilter(report);
        Spinner sponsors = filter.findViewById(R.id.spinnerSponserAFWSR);
        // The sponsor is found by its id rather than by a fixed position; if no item has id 601
        // the selection stays as it was.
        for (int i = 0; i < sponsors.getCount(); i++) {
            if ("601".equals(((SponsorDataModal) sponsors.getItemAtPosition(i)).getSponsorId())) sponsors.setSelection(i);
        }
        applyFilter(report, filter);
        // Sponsor 601 leaves one week with two trainings, which the week's list below names.
        assertEquals(Arrays.asList(Arrays.asList("1", "1", "2", "1", "1")), rows(report.findViewById(R.id.rvAWSR), REPORT_CELLS));
        List<String> codes = new ArrayList<>();
        for (List<String> training : rows(openWeek(report, 0).findViewById(R.id.rvAWSD), TRAINING_CELLS)) codes.add(training.get(0));
        assertEquals(Arrays.asList("TRG-601", "TRG-602"), codes);

        filter = openFilter(report);
        // Reopening the filter shows the earlier sponsor is kept, so the name search below narrows
        // within that sponsor.
        assertEquals("601", ((SponsorDataModal) ((Spinner) filter.findViewById(R.id.spinnerSponserAFWSR)).getSelectedItem()).getSponsorId());
        ((EditText) filter.findViewById(R.id.etTrainingNameAFWSR)).setText("no such training");
        applyFilter(report, filter);
        assertEquals(0, rows(report.findViewById(R.id.rvAWSR), REPORT_CELLS).size());
        // An empty result is reported through a snackbar instead of an empty list alone.
        assertEquals(report.getString(R.string.noAnyTraining), snackbarText(report));
    }

    /** Signs in as an academy user and goes Academy tile, ongoing trainings, Next, Weekly status report tile. */
    private WeeklyStatusReport openReport() throws Exception {
        HomeFMActivity home = signIn(1, "9000000001");
        clickTile(home, 0);
        // The dialog must be answered before the home screen moves on; idling runs that click's
        // effects.
        dialogWith(R.id.btnNo).findViewById(R.id.btnNo).performClick();
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.next).performClick();
        ShadowLooper.idleMainLooper();
        // Tile 7 is the weekly status report on the screen reached after Next.
        clickTile(home, 7);
        WeeklyStatusReport report = nextActivity(WeeklyStatusReport.class);
        waitForList(report, R.id.pbAWSR);
        return report;
    }

    private static void clickTile(Activity activity, int position) {
        GridView grid = activity.findViewById(R.id.gridView);
        // The adapter builds a fresh view for the position, so the click doesn't need the grid to
        // have laid out that child; the position doubles as the item id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    private static FilterWeeklyStatusReport openFilter(WeeklyStatusReport report) {
        shadowOf(report).clickMenuItem(R.id.menuFilterWSR);
        FilterWeeklyStatusReport filter = nextActivity(FilterWeeklyStatusReport.class);
        Spinner directors = filter.findViewById(R.id.spinnerCourseDirectorAFWSR);
        // A set adapter on the director spinner is taken as the sign that the filter's lists have
        // loaded.
        waitUntil("the filter's lists", () -> directors.getAdapter() != null);
        return filter;
    }

    /** Applies the filter and hands its result to the report, as Android does when the filter finishes. */
    private static void applyFilter(WeeklyStatusReport report, FilterWeeklyStatusReport filter) {
        // Idling first lets pending work on the filter finish before Apply reads its fields.
        ShadowLooper.idleMainLooper();
        ((Button) filter.findViewById(R.id.btnApplyFilterAFWSR)).performClick();
        // The filter's own starting intent stands as the request, and its result code and intent
        // are passed on unchanged.
        shadowOf(report).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        waitForList(report, R.id.pbAWSR);
    }

    private static WeeklyStatusDescriptionActivity openWeek(WeeklyStatusReport report, int position) {
        RecyclerView list = report.findViewById(R.id.rvAWSR);
        // Works only for a row that is laid out; otherwise the holder is null and this call
        // throws.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        WeeklyStatusDescriptionActivity week = nextActivity(WeeklyStatusDescriptionActivity.class);
        waitForList(week, R.id.pbAWSD);
        return week;
    }

    private static void waitForList(Activity activity, int progressId) {
        ShadowLooper.idleMainLooper();
        View progress = activity.findViewById(progressId);
        waitUntil("the list", () -> progress.getVisibility() == View.GONE);
    }

    /** The texts of the given views in each row the list shows. */
    private static List<List<String>> rows(RecyclerView list, int[] cells) {
        // Only laid-out children are read, so the list holds the rows on screen, not every adapter
        // item.
        ShadowLooper.idleMainLooper();
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> row = new ArrayList<>();
            for (int cell : cells) row.add(((TextView) list.getChildAt(i).findViewById(cell)).getText().toString());
            rows.add(row);
        }
        return rows;
    }
}
