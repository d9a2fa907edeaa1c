/*
 * Robolectric tests of the hostel and hall occupancy screens reached from home grid tiles 7 and 6.
 * Each test signs in, opens a tile through clickTile and nextActivity, and compares the visible
 * texts of rows with lists built from day offsets. collect gathers those texts depth-first, and
 * day formats the offsets as dd/MM/yyyy. Ranges change through pickDate, which sets today plus an
 * offset in the date picker. Some tests change backend rows first, so the reloaded range shows the
 * difference. The hostel status screen's Next menu leads through the Search By dialog to a grouped
 * screen that a search field filters.
 */
package com.syvitix.mpacademy;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.syvitix.mpacademy.activity.HallDescriptonActivity;
import com.syvitix.mpacademy.activity.HallStatusActivity;
import com.syvitix.mpacademy.activity.HomeFMActivity;
import com.syvitix.mpacademy.activity.HostelNextActivity;
import com.syvitix.mpacademy.activity.HostelStatusActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HallHostelTest extends AppTestCase {

    @Test
    public void hostelStatusShowsRoomsTakenPerDayAndReloadsPickedRange() throws Exception {
        // Opened by user type 1, the screen starts on today through today plus 30, so 31 days are
        // listed. Each of the first three rows shows a date and its count.
        HostelStatusActivity hostel = openTile(signIn(1, "9000000001"), 7, HostelStatusActivity.class);
        RecyclerView list = hostel.findViewById(R.id.recyclerViewHS);
        waitUntil("31 days", () -> list.getAdapter().getItemCount() == 31);
        assertEquals(day(0), text(hostel, R.id.tvFromDateHS));
        assertEquals(day(30), text(hostel, R.id.tvToDateHS));
        assertEquals(asList(day(0), "3", day(1), "4", day(2), "5"), rowTexts(list, 3));

        // One room is taken on day 41 only, so the range picked below should count it on that day
        // alone.
        backend.update("INSERT INTO tp_room_allotment (room_id, occupant, from_dt, to_dt)"
                + " VALUES (4, 'F3002', DATEADD('DAY', 41, CURRENT_DATE), DATEADD('DAY', 41, CURRENT_DATE))");
        // A from date of day 40 lies past the current to date of day 30, so the to date moves to
        // day 40 as well.
        pickDate(hostel, R.id.llFromCalenderHS, 40);
        assertEquals(day(40), text(hostel, R.id.tvToDateHS));
        pickDate(hostel, R.id.llToCalenderHS, 42);
        // Days 40 to 42 give three rows with counts 0, 1 (the inserted allotment) and 0.
        waitUntil("the picked range", () -> list.getAdapter().getItemCount() == 3 && list.isShown());
        assertEquals(asList(day(40), "0", day(41), "1", day(42), "0"), rowTexts(list, 3));
    }

    @Test
    public void hostelNextGroupsByHostelOrRoomTypeAndSearchFilters() throws Exception {
        HostelStatusActivity hostel = openTile(signIn(3, "9000000003"), 7, HostelStatusActivity.class);
        // Hostel-wise, each hostel takes 32 children: one header plus 31 day rows. Two hostels
        // therefore give 64 children, and the second header is child 32.
        HostelNextActivity byHostel = searchBy(hostel, 0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.hostelWise), byHostel.getSupportActionBar().getTitle());
        ViewGroup rows = byHostel.findViewById(R.id.llMainRoot);
        waitUntil("hostel rows", () -> rows.getChildCount() == 64);
        assertEquals(asList("Narmada Hostel", day(0), "2", day(1), "2", day(2), "3"), texts(rows, 0, 3));
        assertEquals(asList("Tapti Hostel", day(0), "1", day(1), "2"), texts(rows, 32, 34));

        SearchView search = (SearchView) shadowOf(byHostel).getOptionsMenu().findItem(R.id.searchMHN).getActionView();
        // The upper-case query still matches, leaving only that hostel's 32 children.
        search.setQuery("TAPTI", false);
        assertEquals(32, rows.getChildCount());
        assertEquals(asList("Tapti Hostel", day(0), "1"), texts(rows, 0, 1));
        // A date query keeps each header with only its row for that date.
        search.setQuery(day(2), false);
        assertEquals(asList("Narmada Hostel", day(2), "3", "Tapti Hostel", day(2), "2"), texts(rows, 0, 3));

        byHostel.finish();
        HostelNextActivity byRoomType = searchBy(hostel, 1);
        ViewGroup typeRows = byRoomType.findViewById(R.id.llMainRoot);
        // Three room types at 32 children each give 96. A type with no room taken on a day still
        // lists that day with 0.
        waitUntil("room type rows", () -> typeRows.getChildCount() == 96);
        assertEquals(asList("Single Room", day(0), "3"), texts(typeRows, 0, 1));
        assertEquals(asList("Double Room", day(0), "0", day(1), "0", day(2), "1"), texts(typeRows, 32, 35));
        assertEquals(asList("Suite", day(0), "0", day(1), "1"), texts(typeRows, 64, 66));
    }

    @Test
    public void hallStatusGroupsHallsByHallTypeWithTheirOccupancy() throws Exception {
        // User type 2 opens the hall screen. Its default range ends at day 15, so bookings are
        // counted out of 16 days (days 0 to 15).
        HallStatusActivity halls = openTile(signIn(2, "9000000002"), 6, HallStatusActivity.class);
        ViewGroup rows = halls.findViewById(R.id.llRootAHS);
        // The eight children are three hall-type headers and five hall rows. Each hall row's texts
        // are its number, its name and its booking state.
        waitUntil("hall rows", () -> rows.getChildCount() == 8);
        assertEquals(day(15), text(halls, R.id.tvToDate));
        assertEquals(asList("Conference Hall", "1", "Vindhya Conference Hall", "Booked 1 of 16 days",
                "2", "Satpura Board Room", "Available", "Class Room", "3", "Class Room A", "Booked 11 of 16 days",
                "4", "Class Room B", "Available", "Computer Lab", "5", "Computer Lab 1", "Booked 11 of 16 days"), texts(rows, 0, 7));

        // Days 10 to 14 make 5 days. The awaited text tells the reload apart from the first load.
        pickDate(halls, R.id.llFromCalender, 10);
        pickDate(halls, R.id.llToCalender, 14);
        waitUntil("the picked range", () -> rows.getChildCount() == 8 && texts(rows, 0, 7).contains("Booked 3 of 5 days"));
        assertEquals(asList("Conference Hall", "1", "Vindhya Conference Hall", "Available",
                "2", "Satpura Board Room", "Available", "Class Room", "3", "Class Room A", "Booked 3 of 5 days",
                "4", "Class Room B", "Available", "Computer Lab", "5", "Computer Lab 1", "Booked 1 of 5 days"), texts(rows, 0, 7));
    }

    @Test
    public void hallDayByDayShowsAvailableOrReservedWithWhomItIsBookedFor() throws Exception {
        HallStatusActivity halls = openTile(signIn(1, "9000000001"), 6, HallStatusActivity.class);
        ViewGroup rows = halls.findViewById(R.id.llRootAHS);
        waitUntil("hall rows", () -> rows.getChildCount() == 8);
        // Today's booking for hall 3 is added after the list has loaded, so only the day-by-day
        // screen can show it.
        backend.update("INSERT INTO tp_hall_booking (hall_id, from_dt, to_dt, purpose)"
                + " VALUES (3, CURRENT_DATE, CURRENT_DATE, 'Induction meeting')");
        HallDescriptonActivity hall;
        synchronized (backend) { // the stand-in answers once the screen is up, as over a network
            // Child 4 is the Class Room A row, numbered 3, the hall the booking above was inserted
            // for.
            rows.getChildAt(4).performClick();
            hall = nextActivity(HallDescriptonActivity.class);
        }
        // The day-by-day screen keeps the hall screen's range and shows it as the subtitle.
        assertEquals(day(0) + " - " + day(15), hall.getSupportActionBar().getSubtitle());
        RecyclerView list = hall.findViewById(R.id.recyclerViewAHD);
        // A reserved day adds "Booked for: " and the purpose. A training booking shows the
        // training's name with its code in brackets.
        assertEquals(asList(day(0), "Reserved", "Class Room A", "Chair capacity 40", "Booked for: ", "Induction meeting",
                day(1), "Available", "Class Room A", "Chair capacity 40",
                day(2), "Reserved", "Class Room A", "Chair capacity 40", "Booked for: ", "Financial Management (TRG-002)"),
                rowTexts(list, 3));
    }

    @Test
    public void tilesWithoutTheViewRightAreRefused() throws Exception {
        // With rights 9509 and 9510 removed for user type 2, both tiles refuse: a rights snackbar
        // appears and no activity starts.
        backend.update("DELETE FROM tp_rights WHERE user_type = 2 AND formid IN (9509, 9510)");
        HomeFMActivity home = signIn(2, "9000000002");
        String refused = RuntimeEnvironment.getApplication().getString(R.string.userRightsMessage);
        for (int tile : new int[]{6, 7}) {
            clickTile(home, tile);
            assertEquals(refused, snackbarText(home));
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    @Test
    public void hostelNextRefusesAToDateBeforeTheFromDate() throws Exception {
        HostelStatusActivity hostel = openTile(signIn(1, "9000000001"), 7, HostelStatusActivity.class);
        HostelNextActivity next = searchBy(hostel, 1);
        ViewGroup rows = next.findViewById(R.id.llMainRoot);
        waitUntil("room type rows", () -> rows.getChildCount() == 96);
        // A to date of day 4, before the from date of day 5, is refused with a toast, and the 96
        // rows already shown stay.
        pickDate(next, R.id.llFromCalenderHS, 5);
        pickDate(next, R.id.llToCalenderHS, 4);
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.fromDateToDateError)));
        assertEquals(96, rows.getChildCount());
    }

    @Test
    public void hostelNextSearchesOnlyTheLatestRangesRows() throws Exception {
        HostelStatusActivity hostel = openTile(signIn(1, "9000000001"), 7, HostelStatusActivity.class);
        HostelNextActivity next = searchBy(hostel, 1);
        ViewGroup rows = next.findViewById(R.id.llMainRoot);
        waitUntil("room type rows", () -> rows.getChildCount() == 96);
        // With every room type deleted, the reload for the new to date yields no rows. Searching
        // must not bring back the 96 rows of the earlier range.
        backend.update("DELETE FROM tp_room_type");
        pickDate(next, R.id.llToCalenderHS, 3);
        waitUntil("no rows", () -> rows.getChildCount() == 0);
        SearchView search = (SearchView) shadowOf(next).getOptionsMenu().findItem(R.id.searchMHN).getActionView();
        search.setQuery("SUITE", false);
        assertEquals(0, rows.getChildCount());
    }

    private static void clickTile(HomeFMActivity home, int position) {
        GridView grid = home.findViewById(R.id.gridView);
        // Waits until the adapter holds the tile, then clicks with the adapter's own view for that
        // position. Running the main looper afterwards finishes the click's posted work.
        waitUntil("the home tiles", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > position);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        ShadowLooper.idleMainLooper();
    }

    private static <T extends Activity> T openTile(HomeFMActivity home, int position, Class<T> screen) {
        clickTile(home, position);
        return nextActivity(screen);
    }

    /** Menu Next, the "Search By" choice (0 hostel wise, 1 room type wise) and Show. */
    private static HostelNextActivity searchBy(HostelStatusActivity hostel, int choice) {
        shadowOf(hostel).clickMenuItem(R.id.menu_Next);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Search By", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // Clicks the chosen entry in the dialog's list, then the positive button opens
        // HostelNextActivity.
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(choice), choice, choice);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return nextActivity(HostelNextActivity.class);
    }

    /** Taps a date field and sets today plus that many days in the picker. */
    private static void pickDate(Activity activity, int field, int days) {
        activity.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        // Calendar months are 0-based, the same base updateDate expects, so the fields pass
        // through unchanged.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        // For example, day(1) is tomorrow's date. Calendar.add rolls over month and year ends.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(c.getTime());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> asList(String... texts) {
        return java.util.Arrays.asList(texts);
    }

    /** The shown texts of the children first..last of a container, in order. */
    private static List<String> texts(ViewGroup parent, int first, int last) {
        List<String> texts = new ArrayList<>();
        for (int i = first; i <= last; i++) collect(parent.getChildAt(i), texts);
        return texts;
    }

    /** The shown texts of the first rows of a list, once it shows them. */
    private static List<String> rowTexts(RecyclerView list, int rows) {
        // Waits until at least that many rows are attached and no layout is pending, so the rows
        // hold their bound texts.
        waitUntil("rows shown", () -> list.getChildCount() >= rows && !list.isLayoutRequested());
        return texts(list, 0, rows - 1);
    }

    private static void collect(View view, List<String> texts) {
        // Invisible or gone views are skipped together with all their children, and empty texts
        // are left out.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
