/*
 * Robolectric tests reach the mess screens through the same taps a user makes. openMessTabs signs
 * in with one number and walks Home, a No dialog, Next and the academy grid to the tab screen,
 * while openMessDashboard signs in with another and reaches the staff dashboard in one tap. The
 * KOT test submits the form three times: a blank quantity gets a snackbar, a zero is refused after
 * it is confirmed, and the last entry's confirm dialog and saved row are checked. The orders test
 * inserts a row before opening the list, so it also relies on KOT rows already in the backend. The
 * position and text helpers at the end serve every test.
 */
package com.syvitix.mpacademy;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.syvitix.mpacademy.activity.HCComplaintsDashboard;
import com.syvitix.mpacademy.activity.HomeFMActivity;
import com.syvitix.mpacademy.activity.MessOrdersDashboard;
import com.syvitix.mpacademy.activity.MessTabActivity;
import com.syvitix.mpacademy.activity.MessUserActivity;
import com.syvitix.mpacademy.modal.KOTItemsModal;
import com.syvitix.mpacademy.modal.TrainingInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The academy's mess tabs with KOT entry, and the mess staff's orders and complaints. */
public class MessTest extends AppTestCase {

    /** Taps a grid tile the way a user does. */
    private static void tapTile(AdapterView<?> grid, int position) {
        // Running the main looper first lets queued UI work finish before the click, so the
        // adapter is read in its settled state.
        ShadowLooper.idleMainLooper();
        // The clicked view is built by the adapter rather than taken from getChildAt, so this
        // works even when the grid has never been laid out and has no children; the position also
        // serves as the item id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** Academy user: Home tile Academy, the ongoing trainings' Next, the academy grid's Mess tile. */
    private MessTabActivity openMessTabs() throws Exception {
        HomeFMActivity home = signIn(1, "9000000001");
        // Tile 0 is followed by a dialog, which the test answers with its No button, then idles so
        // the resulting screen settles before Next is pressed.
        tapTile(home.findViewById(R.id.gridView), 0);
        dialogWith(R.id.btnNo).findViewById(R.id.btnNo).performClick();
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.next).performClick();
        ShadowLooper.idleMainLooper();
        // gridView is looked up again because after Next the view with that id is the academy
        // grid, where position 5 is the Mess tile.
        tapTile(home.findViewById(R.id.gridView), 5);
        return nextActivity(MessTabActivity.class);
    }

    /** Mess staff: Home tile Mess opens the mess dashboard. */
    private MessUserActivity openMessDashboard() throws Exception {
        HomeFMActivity home = signIn(5, "9000000005");
        // On the staff Home grid, position 5 starts the dashboard with no dialog in between.
        tapTile(home.findViewById(R.id.gridView), 5);
        return nextActivity(MessUserActivity.class);
    }

    @Test
    public void academyMessTileShowsKotAndComplaintTabs() throws Exception {
        MessTabActivity tabs = openMessTabs();
        assertEquals("Mess", tabs.getSupportActionBar().getTitle());
        TabLayout tabLayout = tabs.findViewById(R.id.tl_amt);
        assertEquals(2, tabLayout.getTabCount());
        assertEquals("KOT entry", tabLayout.getTabAt(0).getText().toString());
        assertEquals("Complaint or suggestion", tabLayout.getTabAt(1).getText().toString());
        // At first only the KOT tab's training spinner is visible; the complaint tab's description
        // field shows only once tab 1 is selected and the looper has run.
        assertTrue(tabs.findViewById(R.id.tp_mkf_sp_training).isShown());
        tabLayout.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        assertTrue(tabs.findViewById(R.id.tp_mcf_et_description).isShown());
    }

    @Test
    public void kotEntryIsConfirmedAndSavedAndAnEmptyOrZeroQuantityIsRefused() throws Exception {
        MessTabActivity tabs = openMessTabs();
        Spinner training = tabs.findViewById(R.id.tp_mkf_sp_training);
        Spinner item = tabs.findViewById(R.id.tp_mkf_sp_item);
        // Both spinners are filled from loaded data, so their adapters stay null until trainings
        // and KOT items arrive, and selecting earlier would fail.
        waitUntil("trainings and KOT items", () -> training.getAdapter() != null && item.getAdapter() != null);
        assertEquals("Computer Basics for Officers", ((TrainingInfo) training.getAdapter().getItem(0)).getTrainingName());
        // The test looks up Lunch by name, so it does not depend on the order in which the items
        // arrive.
        item.setSelection(position(item.getAdapter(), "Lunch"));
        ShadowLooper.idleMainLooper();

        View submit = tabs.findViewById(R.id.tp_fmk_btn_submit);
        // With the quantity blank, the form answers with a snackbar and opens no confirm dialog.
        submit.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Please enter the quantity.", snackbarText(tabs));
        ((EditText) tabs.findViewById(R.id.tp_mcf_et_quantity)).setText("0");
        submit.performClick();
        // A zero quantity still reaches the confirm dialog, and the refusal comes only after Yes,
        // as a SweetAlert titled Invalid quantity.
        dialogWith(R.id.alrtBtnYes).findViewById(R.id.alrtBtnYes).performClick();
        Dialog refused = dialogWith(cn.pedant.SweetAlert.R.id.title_text);
        waitUntil("the refusal", () -> "Invalid quantity".equals(text(refused, cn.pedant.SweetAlert.R.id.title_text)));
        // The refusal is closed so it is not left open when the next SweetAlert is looked up.
        refused.dismiss();

        ((EditText) tabs.findViewById(R.id.tp_mcf_et_quantity)).setText("25");
        ((EditText) tabs.findViewById(R.id.tp_mcf_et_remark)).setText("Jain meal");
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        tabs.findViewById(R.id.tp_mcf_et_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0 while LocalDate counts from 1, hence the minus
        // one: month 3 of LocalDate is passed as 2.
        picker.updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        submit.performClick();

        Dialog confirm = dialogWith(R.id.alrtBtnYes);
        assertEquals("Computer Basics for Officers", text(confirm, R.id.alrtSelectTrainingVal));
        assertEquals("Lunch", text(confirm, R.id.alrtKotItemVal));
        assertEquals("25", text(confirm, R.id.alrtQuantityVal));
        // The confirm dialog shows a two-digit day, a two-digit month and the full year, so day 5
        // of month 3 reads 05/03/ followed by the year.
        assertEquals(String.format("%02d/%02d/%d", tomorrow.getDayOfMonth(), tomorrow.getMonthValue(), tomorrow.getYear()),
                text(confirm, R.id.alrtDateVal));
        confirm.findViewById(R.id.alrtBtnYes).performClick();
        Dialog result = dialogWith(cn.pedant.SweetAlert.R.id.title_text);
        waitUntil("the saved message", () -> "Saved successfully.".equals(text(result, cn.pedant.SweetAlert.R.id.title_text)));

        // Ordering by kot_id descending with LIMIT 1 picks the row that this submit has just
        // created.
        List<Map<String, Object>> saved = backend.rows("SELECT training_id, item, quantity, delivery_date, remark FROM tp_kot ORDER BY kot_id DESC LIMIT 1");
        // training_id 1 belongs to the first training, which stays selected because the spinner is
        // never changed; delivery_date is compared with LocalDate.toString, the ISO year-month-day
        // form.
        assertEquals("{training_id=1, item=Lunch, quantity=25, delivery_date=" + tomorrow + ", remark=Jain meal}", saved.get(0).toString());
    }

    @Test
    public void messStaffOrdersListTheSavedKotEntriesNewestFirst() throws Exception {
        // The Dinner row dated today must head the list, ahead of two rows already in the backend:
        // Tea, and Lunch dated yesterday.
        backend.update("INSERT INTO tp_kot (training_id, item, quantity, delivery_date, remark) VALUES (1, 'Dinner', 28, CURRENT_DATE, 'Extra roti')");
        openMessDashboard().findViewById(R.id.btn_orders_amu).performClick();
        MessOrdersDashboard orders = nextActivity(MessOrdersDashboard.class);
        RecyclerView list = orders.findViewById(R.id.rv_amod);
        waitUntil("the orders", () -> list.getAdapter().getItemCount() == 3);
        // A RecyclerView creates no child views until it is measured and laid out, so without
        // these two calls getChildAt would return null; the box is a fixed 1080 by 1920.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("Dinner", text(list.getChildAt(0), R.id.tv_item_amo));
        assertEquals("28", text(list.getChildAt(0), R.id.tv_quantity_amo));
        assertEquals("Extra roti", text(list.getChildAt(0), R.id.tv_remark_amo));
        assertEquals("Computer Basics for Officers", text(list.getChildAt(0), R.id.tv_training_amo));
        assertEquals("Tea", text(list.getChildAt(1), R.id.tv_item_amo));
        assertEquals("Lunch", text(list.getChildAt(2), R.id.tv_item_amo));
        LocalDate yesterday = LocalDate.now().minusDays(1);
        assertEquals(String.format("%02d/%02d/%d", yesterday.getDayOfMonth(), yesterday.getMonthValue(), yesterday.getYear()),
                text(list.getChildAt(2), R.id.tv_date_amo));
    }

    @Test
    public void messStaffComplaintsOpenTheMessComplaintsDashboard() throws Exception {
        // The Complaints button is expected to open the complaints dashboard with Complaint as its
        // title and Mess as its subtitle.
        openMessDashboard().findViewById(R.id.btn_cd_amu).performClick();
        AppCompatActivity dashboard = nextActivity(HCComplaintsDashboard.class);
        assertEquals("Complaint", dashboard.getSupportActionBar().getTitle());
        assertEquals("Mess", dashboard.getSupportActionBar().getSubtitle());
    }

    /**
     * Searches the KOT items one by one for the name; if the name is absent, the test fails with
     * that name instead of passing -1 to setSelection.
     */
    private static int position(Adapter adapter, String itemName) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (itemName.equals(((KOTItemsModal) adapter.getItem(i)).getItemName())) return i;
        }
        throw new AssertionError("no item " + itemName);
    }

    /**
     * Accepts either a Dialog or a View as the parent, so the same helper reads dialog fields and
     * list rows; any other type, or a view that is not a TextView, throws ClassCastException.
     */
    private static String text(Object parent, int id) {
        View view = parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
