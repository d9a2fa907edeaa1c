/*
 * Collects an item demand in up to two posts to a remote stored-procedure endpoint, picking column
 * ids and procedure arguments by formId. The Next button checks the expected date (and, for formId
 * 9549, the remark), then builds header parameters and detail rows and posts them. For 9549 a
 * success ends the flow with the returned order number; for the other forms it reveals a second
 * section. That section loads item groups, preselects one, and loads that group's items; the
 * Update button then posts group, item and quantity under the same transactionId. The header
 * fields are shared state: the assign and update methods set them, and the payload builders read
 * them, so each builder must call its matching method before it reads those fields.
 */
package com.syvitix.mpacademy.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.syvitix.mpacademy.Common;
import com.syvitix.mpacademy.InternetConnection;
import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.UserRights;
import com.syvitix.mpacademy.Validation;
import com.syvitix.mpacademy.adapter.SpinnerDemandGroup;
import com.syvitix.mpacademy.adapter.SpinnerDemandItems;
import com.syvitix.mpacademy.fragment.HomeFragment;
import com.syvitix.mpacademy.helper.LocaleHelper;
import com.syvitix.mpacademy.modal.DemandItemGroup;
import com.syvitix.mpacademy.modal.DemandItems;
import com.syvitix.mpacademy.modal.DemandXML;
import com.syvitix.mpacademy.session_manager.SessionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TextWatcher itself, so one watcher instance, registered on the date, remark and unit
 * fields in onCreate, can clear each field's error through afterTextChanged.
 */
public class SLPItemsDemandActivity extends AppCompatActivity implements TextWatcher {

    /**
     * View references are filled by findViewById in onCreate; unhideNextView makes the group,
     * item, unit and update sections visible once the first post succeeds.
     */
    Button btn_next_asd;
    EditText et_expected_date_asd;
    TextInputLayout til_expected_date_asd;
    TextInputLayout til_remark_asd;
    EditText et_remark_asd;
    TextView tv_lbl_item_group_asd;
    TextView tv_lbl_com_items_asd;
    LinearLayout ll_item_group_asd;
    LinearLayout ll_com_item_asd;
    LinearLayout ll_unit_asd;
    LinearLayout ll_can_update_asd;
    Spinner spinner_item_group_asd;
    Spinner spinner_com_items_asd;
    ProgressBar progress_bar_asd;
    Button btn_update_asd;
    EditText et_unit_asd;
    TextInputLayout til_unit_asd;
    TextView tv_measurment_asd;

    /**
     * Today's year, zero-based month and day, captured once by setCurrentDateOnFromToDateEditText.
     * The date picker always opens on these, because picking a date does not update them.
     */
    int c_year, c_mnth, c_date;
    /**
     * expectedDate holds the year-first string that goes into the detail rows, while the edit text
     * shows the day-first form; remark and quantity are read from their fields only at submit
     * time.
     */
    String expectedDate, remark, title, subTitle,quantity;
    /**
     * focus and status carry the first failing field out of each validation method's if-chain, so
     * focus is requested once, after the chain.
     */
    View focus;
    boolean status = false;
    SessionManager sessionManager;
    /**
     * Detail-row buffer shared by both posts; it is cleared before each build and filled by the
     * assign or update method.
     */
    List<DemandXML> demandXMLList;
    /**
     * Created in onCreate and only appended to by callAPIForGetItemGroup; its indexes match the
     * group spinner's positions.
     */
    List<DemandItemGroup> demandItemGroupList;
    /**
     * Replaced with a new list on every item request, so it stays null until the first group is
     * selected; the item spinner listener indexes into it.
     */
    List<DemandItems> demandItemsList;
    /**
     * Taken from the launching intent; it picks the branch in the assign, update and validation
     * methods and is passed on to DemandRequestTransaction.
     */
    int formId;

    /**
     * Defaults for the procedure header; each branch of assignValueAccordingType and
     * updateValueAccordingType overwrites these before a payload is built.
     */
    String createdBy = "00002";
    String procedureFor = "0";
    String typeId = "96";
    String docType = "1";
    String transactionColumnGroupId = "00009";
    /**
     * columnId is a comma-separated list of detail column ids, in the same order as the rows the
     * matching branch appends.
     */
    String columnId;
    String transactionId;
    String createdOn;
    AQuery aQuery;
    /**
     * Set only by the 9549 branch of assignValueAccordingType and by updateValueAccordingType, and
     * sent only by updateApiDataParams.
     */
    String docDate,tmtmDate;
    String tmtmStatus = "1";

    /**
     * Set by the two spinner listeners; both start null, and checkCompliteValidation refuses to
     * submit until each holds a value.
     */
    String itemGroupId,computerItem;
    /**
     * Index into the server's group response array of the group to preselect. Response rows start
     * at index 1, so the spinner position is this value minus one, and the default of 1 selects
     * the first group.
     */
    int groupSelecterPosition=1;
    String branchId = "DFF7C661-5B84-4A7E-8250-31C420DD9FCD";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // title and formId come from extras supplied by the caller; getInt yields 0 when formId is
        // absent, and 0 matches no form-specific branch.
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("title");
        subTitle = bundle.getString("subTitle");
        formId = bundle.getInt("formId");

        // The layout must be set before any of the findViewById calls below.
        setContentView(R.layout.activity_slpitems_demand);

        btn_next_asd = (Button) findViewById(R.id.btn_next_asd);
        et_expected_date_asd = (EditText) findViewById(R.id.et_expected_date_asd);
        til_expected_date_asd = (TextInputLayout) findViewById(R.id.til_expected_date_asd);
        til_remark_asd = (TextInputLayout) findViewById(R.id.til_remark_asd);
        et_remark_asd = (EditText) findViewById(R.id.et_remark_asd);
        tv_lbl_item_group_asd = (TextView) findViewById(R.id.tv_lbl_item_group_asd);
        tv_lbl_com_items_asd = (TextView) findViewById(R.id.tv_lbl_com_items_asd);
        ll_item_group_asd = (LinearLayout) findViewById(R.id.ll_item_group_asd);
        ll_com_item_asd = (LinearLayout) findViewById(R.id.ll_com_item_asd);
        ll_unit_asd = (LinearLayout) findViewById(R.id.ll_unit_asd);
        ll_can_update_asd = (LinearLayout) findViewById(R.id.ll_can_update_asd);
        spinner_item_group_asd = (Spinner) findViewById(R.id.spinner_item_group_asd);
        // The group spinner is disabled, so only setGroupValueOnSpinner chooses its value, never
        // the user.
        spinner_item_group_asd.setEnabled(false);
        spinner_com_items_asd = (Spinner) findViewById(R.id.spinner_com_items_asd);
        progress_bar_asd = (ProgressBar) findViewById(R.id.progress_bar_asd);
        btn_update_asd = (Button) findViewById(R.id.btn_update_asd);
        et_unit_asd = (EditText) findViewById(R.id.et_unit_asd);
        til_unit_asd = (TextInputLayout) findViewById(R.id.til_unit_asd);
        tv_measurment_asd = (TextView) findViewById(R.id.tv_measurment_asd);

        // Both lists exist before any callback can add to them; demandItemsList is created later,
        // once per item request.
        demandXMLList = new ArrayList<>();
        demandItemGroupList = new ArrayList<>();


        sessionManager = new SessionManager(this);
        // One AQuery instance, bound to this activity, runs all four network requests.
        aQuery = new AQuery(this);
        setActionBarTitle();

        // For this form the remark field gets a different hint, and checkValidation makes it
        // mandatory.
        if (formId==9549){
            til_remark_asd.setHint(getResources().getString(R.string.book_description));
        }

        // Next runs the first-step validation only when UserRights allows this formId for the
        // session's user type; otherwise a toast explains the refusal.
        btn_next_asd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserRights.checkViewRights(SLPItemsDemandActivity.this,formId,sessionManager.getUserType())) {
                    checkValidation();
                }else {
                    Toast.makeText(SLPItemsDemandActivity.this,getResources().getString(R.string.userRightsMessage),Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Update runs the second-step validation behind the same rights check as Next.
        btn_update_asd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserRights.checkViewRights(SLPItemsDemandActivity.this,formId,sessionManager.getUserType())) {
                    checkCompliteValidation();
                }else {
                    Toast.makeText(SLPItemsDemandActivity.this,getResources().getString(R.string.userRightsMessage),Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Tapping the date field opens the picker, which sets both the shown text and
        // expectedDate.
        et_expected_date_asd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog();
            }
        });

        // One watcher serves all three fields; afterTextChanged tells them apart by their
        // Editable.
        et_expected_date_asd.addTextChangedListener(this);
        et_remark_asd.addTextChangedListener(this);
        et_unit_asd.addTextChangedListener(this);

        // Fills the date field with today and sets expectedDate, so the first post has a date even
        // if the picker is never opened.
        setCurrentDateOnFromToDateEditText();

        // Generated before any post, so a Next retried after an Error reply, and the later Update,
        // reuse the same transaction id and creation time.
        transactionId = Common.unikId();
        createdOn = Common.tpCurrentDateTime();

        // Fires after setGroupValueOnSpinner sets the adapter and selection. Position i indexes
        // demandItemGroupList directly, and each selection starts a fresh item request for that
        // group.
        spinner_item_group_asd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                itemGroupId = demandItemGroupList.get(i).getGroupId();
                // Without a connection the item request is skipped, so the item spinner keeps
                // whatever adapter it had.
                if (InternetConnection.tpIsInternetOn(SLPItemsDemandActivity.this)) {
                    progress_bar_asd.setVisibility(View.VISIBLE);
                    callAPIForGetItemsAccordingGroup(itemGroupId);
                } else {
                    Toast.makeText(SLPItemsDemandActivity.this, getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Runs when the item adapter is installed or the selection changes. It records the chosen
        // item id and shows its unit name: eUnitName when currentLanguageSelect is 2, hUnitName
        // otherwise.
        spinner_com_items_asd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                computerItem = demandItemsList.get(i).getItemId();
                if (HomeFragment.currentLanguageSelect==2){
                    tv_measurment_asd.setText(demandItemsList.get(i).geteUnitName());
                }else {
                    tv_measurment_asd.setText(demandItemsList.get(i).gethUnitName());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Appends the six first-step detail rows for the current formId and sets the matching header
     * fields. It relies on the caller having cleared demandXMLList and on expectedDate and remark
     * being current. It returns the same field list, so the caller's assignment does not swap
     * lists. For a formId outside the three branches nothing is appended and the header fields
     * keep their earlier values.
     */
    private List<DemandXML> assignValueAccordingType() {
        // Each branch writes the same six-row pattern under its own column group: today's date, a
        // fixed identifier, the session training id upper-cased, the user id upper-cased,
        // expectedDate and remark.
        if (formId == 9547) {
            System.out.println("9548");
            createdBy = "00002";
            procedureFor = "0";
            typeId = "97";
            docType = "1";
            transactionColumnGroupId = "00012";
            columnId = "00168,00169,00171,00172,00173,00174";

            DemandXML demandXML = new DemandXML();
            demandXML.setRowNo("1");
            demandXML.setTransactionColumnGroupId("00012");
            demandXML.setTransactionColumnId("00168");
            demandXML.setTransactionColumnValue(Common.tpCurrentDate());
            demandXMLList.add(demandXML);

            DemandXML demandXML1 = new DemandXML();
            demandXML1.setRowNo("1");
            demandXML1.setTransactionColumnGroupId("00012");
            demandXML1.setTransactionColumnId("00169");
            demandXML1.setTransactionColumnValue("349F30D3-6FBF-4B76-A48F-1BF71F8CD7B2");
            demandXMLList.add(demandXML1);

            DemandXML demandXML2 = new DemandXML();
            demandXML2.setRowNo("1");
            demandXML2.setTransactionColumnGroupId("00012");
            demandXML2.setTransactionColumnId("00171");
            // getTrainingId and getUserId must return non-null strings here, since toUpperCase is
            // called on them directly.
            demandXML2.setTransactionColumnValue(sessionManager.getTrainingId().toUpperCase());
            demandXMLList.add(demandXML2);
            System.out.println("upper training id--> " + sessionManager.getTrainingId().toUpperCase());

            DemandXML demandXML3 = new DemandXML();
            demandXML3.setRowNo("1");
            demandXML3.setTransactionColumnGroupId("00012");
            demandXML3.setTransactionColumnId("00172");
            demandXML3.setTransactionColumnValue(sessionManager.getUserId().toUpperCase());
            demandXMLList.add(demandXML3);

            DemandXML demandXML4 = new DemandXML();
            demandXML4.setRowNo("1");
            demandXML4.setTransactionColumnGroupId("00012");
            demandXML4.setTransactionColumnId("00173");
            demandXML4.setTransactionColumnValue(expectedDate);
            demandXMLList.add(demandXML4);

            DemandXML demandXML5 = new DemandXML();
            demandXML5.setRowNo("1");
            demandXML5.setTransactionColumnGroupId("00012");
            demandXML5.setTransactionColumnId("00174");
            demandXML5.setTransactionColumnValue(remark);
            demandXMLList.add(demandXML5);


        } else if (formId == 9548) {
            System.out.println("9548");
            createdBy = "00002";
            procedureFor = "0";
            typeId = "96";
            docType = "1";
            transactionColumnGroupId = "00009";
            columnId = "00138,00139,00141,00142,00143,00144";

            DemandXML demandXML = new DemandXML();
            demandXML.setRowNo("1");
            demandXML.setTransactionColumnGroupId("00009");
            demandXML.setTransactionColumnId("00138");
            demandXML.setTransactionColumnValue(Common.tpCurrentDate());
            demandXMLList.add(demandXML);

            DemandXML demandXML1 = new DemandXML();
            demandXML1.setRowNo("1");
            demandXML1.setTransactionColumnGroupId("00009");
            demandXML1.setTransactionColumnId("00139");
            demandXML1.setTransactionColumnValue("349F30D3-6FBF-4B76-A48F-1BF71F8CD7B2");
            demandXMLList.add(demandXML1);

            DemandXML demandXML2 = new DemandXML();
            demandXML2.setRowNo("1");
            demandXML2.setTransactionColumnGroupId("00009");
            demandXML2.setTransactionColumnId("00141");
            demandXML2.setTransactionColumnValue(sessionManager.getTrainingId().toUpperCase());
            demandXMLList.add(demandXML2);
            System.out.println("upper training id--> " + sessionManager.getTrainingId().toUpperCase());

            DemandXML demandXML3 = new DemandXML();
            demandXML3.setRowNo("1");
            demandXML3.setTransactionColumnGroupId("00009");
            demandXML3.setTransactionColumnId("00142");
            demandXML3.setTransactionColumnValue(sessionManager.getUserId().toUpperCase());
            demandXMLList.add(demandXML3);

            DemandXML demandXML4 = new DemandXML();
            demandXML4.setRowNo("1");
            demandXML4.setTransactionColumnGroupId("00009");
            demandXML4.setTransactionColumnId("00143");
            demandXML4.setTransactionColumnValue(expectedDate);
            demandXMLList.add(demandXML4);

            DemandXML demandXML5 = new DemandXML();
            demandXML5.setRowNo("1");
            demandXML5.setTransactionColumnGroupId("00009");
            demandXML5.setTransactionColumnId("00144");
            demandXML5.setTransactionColumnValue(remark);
            demandXMLList.add(demandXML5);

        } else if (formId == 9549) {
            createdBy = "00002";
            procedureFor = "1";
            typeId = "102";
            docType = "1";
            transactionColumnGroupId = "00010";
            columnId = "00148,00149,00151,00152,00153,00154";
            tmtmDate = Common.tpCurrentDate();
            tmtmStatus = "1";
            docDate = Common.tpCurrentDate();

            DemandXML demandXML = new DemandXML();
            demandXML.setRowNo("1");
            demandXML.setTransactionColumnGroupId("00010");
            demandXML.setTransactionColumnId("00148");
            demandXML.setTransactionColumnValue(Common.tpCurrentDate());
            demandXMLList.add(demandXML);

            DemandXML demandXML1 = new DemandXML();
            demandXML1.setRowNo("1");
            demandXML1.setTransactionColumnGroupId("00010");
            demandXML1.setTransactionColumnId("00149");
            demandXML1.setTransactionColumnValue("349F30D3-6FBF-4B76-A48F-1BF71F8CD7B2");
            demandXMLList.add(demandXML1);

            DemandXML demandXML2 = new DemandXML();
            demandXML2.setRowNo("1");
            demandXML2.setTransactionColumnGroupId("00010");
            demandXML2.setTransactionColumnId("00151");
            demandXML2.setTransactionColumnValue(sessionManager.getTrainingId().toUpperCase());
            demandXMLList.add(demandXML2);
            System.out.println("upper training id--> " + sessionManager.getTrainingId().toUpperCase());

            DemandXML demandXML3 = new DemandXML();
            demandXML3.setRowNo("1");
            demandXML3.setTransactionColumnGroupId("00010");
            demandXML3.setTransactionColumnId("00152");
            demandXML3.setTransactionColumnValue(sessionManager.getUserId().toUpperCase());
            demandXMLList.add(demandXML3);

            DemandXML demandXML4 = new DemandXML();
            demandXML4.setRowNo("1");
            demandXML4.setTransactionColumnGroupId("00010");
            demandXML4.setTransactionColumnId("00153");
            demandXML4.setTransactionColumnValue(expectedDate);
            demandXMLList.add(demandXML4);

            DemandXML demandXML5 = new DemandXML();
            demandXML5.setRowNo("1");
            demandXML5.setTransactionColumnGroupId("00010");
            demandXML5.setTransactionColumnId("00154");
            demandXML5.setTransactionColumnValue(remark);
            demandXMLList.add(demandXML5);
        }

        return demandXMLList;
    }

    /**
     * Appends the three second-step rows (group id, item id, quantity) for forms 9547 and 9548 and
     * sets procedureFor to 1. itemGroupId and computerItem must be non-null;
     * checkCompliteValidation ensures this before updateApiDataParams calls here. Any other formId
     * appends nothing, so the request carries an empty detail array.
     */
    private List<DemandXML> updateValueAccordingType() {
        if (formId == 9547) {
            createdBy = "00002";
            procedureFor = "1";
            typeId = "97";
            docType = "1";
            transactionColumnGroupId = "00012";
            // The three ids line up with the group, item and quantity rows below, in that order.
            columnId = "00175,00176,00177";
            tmtmDate = Common.tpCurrentDate();
            tmtmStatus = "1";
            docDate = Common.tpCurrentDate();

            DemandXML demandXML = new DemandXML();
            demandXML.setRowNo("1");
            demandXML.setTransactionColumnGroupId("00012");
            demandXML.setTransactionColumnId("00175");
            demandXML.setTransactionColumnValue(itemGroupId.toUpperCase());
            demandXMLList.add(demandXML);

            DemandXML demandXML1 = new DemandXML();
            demandXML1.setRowNo("1");
            demandXML1.setTransactionColumnGroupId("00012");
            demandXML1.setTransactionColumnId("00176");
            demandXML1.setTransactionColumnValue(computerItem.toUpperCase());
            demandXMLList.add(demandXML1);

            DemandXML demandXML2 = new DemandXML();
            demandXML2.setRowNo("1");
            demandXML2.setTransactionColumnGroupId("00012");
            demandXML2.setTransactionColumnId("00177");
            demandXML2.setTransactionColumnValue(quantity);
            demandXMLList.add(demandXML2);

        } else if (formId == 9548) {
            createdBy = "00002";
            procedureFor = "1";
            typeId = "96";
            docType = "1";
            transactionColumnGroupId = "00009";
            columnId = "00145,00146,00147";
            tmtmDate = Common.tpCurrentDate();
            tmtmStatus = "1";
            docDate = Common.tpCurrentDate();

            DemandXML demandXML = new DemandXML();
            demandXML.setRowNo("1");
            demandXML.setTransactionColumnGroupId("00009");
            demandXML.setTransactionColumnId("00145");
            demandXML.setTransactionColumnValue(itemGroupId.toUpperCase());
            demandXMLList.add(demandXML);

            DemandXML demandXML1 = new DemandXML();
            demandXML1.setRowNo("1");
            demandXML1.setTransactionColumnGroupId("00009");
            demandXML1.setTransactionColumnId("00146");
            demandXML1.setTransactionColumnValue(computerItem.toUpperCase());
            demandXMLList.add(demandXML1);

            DemandXML demandXML2 = new DemandXML();
            demandXML2.setRowNo("1");
            demandXML2.setTransactionColumnGroupId("00009");
            demandXML2.setTransactionColumnId("00147");
            demandXML2.setTransactionColumnValue(quantity);
            demandXMLList.add(demandXML2);

        }
        return demandXMLList;
    }

    //Set current Date on Edit Text
    private void setCurrentDateOnFromToDateEditText() {
        // Calendar.MONTH is zero-based, hence the +1 in both strings. With month 2 and day 5, the
        // display input is "5/3/" followed by the year, and the stored input is the year followed
        // by "/3/5"; the Common formatters then reshape each string.
        final Calendar c = Calendar.getInstance();
        c_year = c.get(Calendar.YEAR);
        c_mnth = c.get(Calendar.MONTH);
        c_date = c.get(Calendar.DAY_OF_MONTH);

        et_expected_date_asd.setText(Common.getDD_MM_YYYYFormat((c_date) + "/" + (c_mnth + 1) + "/" + c_year));
        // Moves the cursor to the end of the new text.
        et_expected_date_asd.setSelection(et_expected_date_asd.getText().length());

        expectedDate = Common.getYYYY_MM_DDFormat(c_year + "/" + (c_mnth + 1) + "/" + c_date);
    }

    /**
     * Opens a picker seeded with today from c_year, c_mnth and c_date. A pick rewrites both the
     * shown text and expectedDate, the same way setCurrentDateOnFromToDateEditText does.
     */
    private void showDatePickerDialog() {
        System.out.println("sessionManager.getEndDate() "+sessionManager.getEndDate());
        DatePickerDialog datePickerDialog = new DatePickerDialog(SLPItemsDemandActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        et_expected_date_asd.setText(Common.getDD_MM_YYYYFormat((dayOfMonth) + "/" + (monthOfYear + 1) +
                                "/" + year));
                        et_expected_date_asd.setSelection(et_expected_date_asd.getText().length());
                        expectedDate = Common.getYYYY_MM_DDFormat(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);

                    }
                }, c_year, c_mnth, c_date);
        // The minimum is one second before now, so no day before today can be picked.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        // A maximum applies only when the session holds a non-empty end date, which must be in
        // yyyy/MM/dd form for setMaxDate to parse it.
        if (sessionManager.getEndDate() != null && !sessionManager.getEndDate().equals("")) {
            datePickerDialog.getDatePicker().setMaxDate(setMaxDate(sessionManager.getEndDate()));
        }
        datePickerDialog.show();
    }

    /**
     * Parses a yyyy/MM/dd string into epoch milliseconds for the picker's upper bound. If parsing
     * throws, d still holds the time it was constructed, so the bound becomes the current moment
     * and only today stays selectable.
     */
    private long setMaxDate(String maxDate) {
        Date d = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        try {
            d = format.parse(maxDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d.getTime();
    }

    /**
     * Android calls this before onCreate, so every resource looked up later goes through the
     * context returned by LocaleHelper.onAttach.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }


    /**
     * Shows the title from the extras and an up arrow; pressing the arrow arrives in
     * onOptionsItemSelected as android.R.id.home.
     */
    private void setActionBarTitle() {
        ActionBar actionBar = getSupportActionBar();

        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Inflates menu_demand, whose menu_request_ad entry is handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_demand, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up behaves like Back. The request entry opens DemandRequestTransaction for the same
        // formId without finishing this screen. The superclass result is returned in both cases.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_request_ad:
                Intent request = new Intent(SLPItemsDemandActivity.this, DemandRequestTransaction.class);
                request.putExtra("formId",formId);
                startActivity(request);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Validates the first step and, if it passes and a connection exists, builds and posts it.
     * Only the first failing check shows an error: the date is checked first, and the remark is
     * required only for formId 9549. Other forms go straight to the connection check. status and
     * focus are reset here and read after the chain to focus the failing field.
     */
    private void checkValidation() {
        status = false;
        if (Validation.isStringNullOrBlank(et_expected_date_asd.getText().toString().trim())) {
            til_expected_date_asd.setError(getString(R.string.pls_enter_date));
            focus = et_expected_date_asd;
            status = true;
        }else if (formId==9549) {
            if (Validation.isStringNullOrBlank(et_remark_asd.getText().toString().trim())) {
                til_remark_asd.setError(getString(R.string.remarkIsNullMessage));
                focus = et_remark_asd;
                status = true;
            }  else {
                if (InternetConnection.tpIsInternetOn(SLPItemsDemandActivity.this)) {
                    apiDataParams();
                } else {
                    Snackbar.make(btn_next_asd, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_SHORT).show();
                }
            }

        } else {
            if (InternetConnection.tpIsInternetOn(SLPItemsDemandActivity.this)) {
                apiDataParams();
            } else {
                Snackbar.make(btn_next_asd, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_SHORT).show();
            }
        }

        // Only validation failures set status, so a missing connection does not move focus.
        if (status) {
            focus.requestFocus();
        }
    }

    /**
     * Builds the first-step request. The header goes as a one-element JSON array string under
     * Parameters, and the detail rows go as a JSON array string under xmlvalue, each keyed ROWNO,
     * TRANSACTIONCOLUMNGROUPID, TRANSACTIONCOLUMNID and TRANSACTIONCOLUMNVALUE. remark is read
     * before assignValueAccordingType because that method copies it into a row. The response
     * callback hides the progress bar shown here.
     */
    private void apiDataParams() {
        progress_bar_asd.setVisibility(View.VISIBLE);
        remark = et_remark_asd.getText().toString().trim();
        // Clearing first keeps rows from an earlier attempt, such as a retry after an Error reply,
        // out of this request.
        demandXMLList.clear();

        demandXMLList =assignValueAccordingType();

        final HashMap<String, Object> o = new HashMap<>();
        o.put("Domain", "yojnaacademy");
        o.put("isonline", 1);
        o.put("APIKEY", getResources().getString(R.string.API_KEY));
        o.put("Procedurename", "MMS.proc_mms_ins_upd_transaction");

        final JSONArray parameters = new JSONArray();
        final JSONObject obj = new JSONObject();
        try {
            obj.put("@tmtm_transaction_id", transactionId);
            obj.put("@tmtm_created_by", createdBy);
            obj.put("@tmtm_branch_id", branchId);
            // The header date is today at submit time, not expectedDate, which travels only in the
            // detail rows.
            obj.put("@tmtm_date", Common.tpCurrentDate());
            obj.put("@tmtm_procedure_for", procedureFor);
            obj.put("@tat_type_id",typeId);
            obj.put("@doctype", docType);
            obj.put("@transactioncolumngroupid", transactionColumnGroupId);
            obj.put("@tmtd_column_id", columnId);
            obj.put("@tmtm_created_on", createdOn);

            parameters.put(obj);

        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        o.put("Parameters", parameters.toString());
        o.put("XMLName", "transactionDetailXML");
        o.put("xmlparam", "@transactionDetailXML");

        JSONArray jsonArray = new JSONArray();
        // A row that fails to serialise is skipped, and the rest are still sent.
        for (int j = 0; j < demandXMLList.size(); j++) {
            JSONObject object = new JSONObject();
            try {
                object.put("ROWNO", demandXMLList.get(j).getRowNo());
                object.put("TRANSACTIONCOLUMNGROUPID", demandXMLList.get(j).getTransactionColumnGroupId());
                object.put("TRANSACTIONCOLUMNID", demandXMLList.get(j).getTransactionColumnId());
                object.put("TRANSACTIONCOLUMNVALUE", demandXMLList.get(j).getTransactionColumnValue());
                jsonArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        o.put("xmlvalue", jsonArray.toString());
        o.put("CreatedOnParameter", "");

        callAPIForSubmitFirstData(o);
    }

    /**
     * Posts the first-step payload with a 50000 ms (50 second) timeout. The reply is a JSON array
     * whose first object carries status, orderno and, on errors, msg. On Success, formId 9549 ends
     * with the order-number dialog and other forms open the second step. An Error reply shows the
     * server's msg, any other status or an unparsable body shows Failed!, and a null body, as when
     * the request fails or times out, shows the busy message. Every path hides the progress bar.
     */
    private void callAPIForSubmitFirstData(final HashMap<String, Object> postParams) {
        String Url = getResources().getString(R.string.rcvpUrl) + "Save_Data_WITH_XML_REFNO";

        // the API key is kept out of the log
        HashMap<String, Object> logParams = new HashMap<>(postParams);
        logParams.remove("APIKEY");
        System.out.println("postParams--> " + Url+" "+logParams);
        aQuery.ajax(Url, postParams, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);

                if (object != null) {
                    try {
                        // An empty array makes getJSONObject(0) throw JSONException, which the
                        // catch below turns into the Failed! message.
                        JSONArray mainArray = new JSONArray(object);
                        JSONObject jsonObject = mainArray.getJSONObject(0);

                        String sts = jsonObject.optString("status");
                        String receiveOrderNo = jsonObject.optString("orderno");
                        System.out.println("status " + sts+" "+ mainArray.toString());
                        if (sts.equals("Success")) {
                            progress_bar_asd.setVisibility(View.GONE);
                            if (formId==9549) {
                                showMessageOnSuccess(receiveOrderNo);
                            }else {
                                unhideNextView();

                            }

                        } else if (sts.equals("Error")) {
                            progress_bar_asd.setVisibility(View.GONE);
                            String msg = jsonObject.optString("msg");
                            Snackbar.make(btn_next_asd, msg, Snackbar.LENGTH_SHORT).show();
                        } else {
                            progress_bar_asd.setVisibility(View.GONE);
                            Snackbar.make(btn_next_asd, "Failed!", Snackbar.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        progress_bar_asd.setVisibility(View.GONE);
                        Snackbar.make(btn_next_asd, "Failed!", Snackbar.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    progress_bar_asd.setVisibility(View.GONE);
                    Toast.makeText(SLPItemsDemandActivity.this, getResources().getString(R.string.serverBuzyError), Toast.LENGTH_SHORT).show();
                }
            }
        }.timeout(50000));
    }

    /**
     * Opens the second step once the first post has succeeded. Next is hidden, so it cannot post
     * the first step again; the group, item, unit and Update sections appear; the date and remark
     * fields stop taking input because their values are already stored. It then loads the item
     * groups, whose arrival selects a group and in turn loads its items.
     */
    private void unhideNextView() {
        btn_next_asd.setVisibility(View.GONE);

        ll_can_update_asd.setVisibility(View.VISIBLE);
        ll_com_item_asd.setVisibility(View.VISIBLE);
        ll_item_group_asd.setVisibility(View.VISIBLE);
        ll_unit_asd.setVisibility(View.VISIBLE);
        et_expected_date_asd.setClickable(false);
        et_expected_date_asd.setFocusable(false);
        et_remark_asd.setFocusable(false);
        et_remark_asd.setLongClickable(false);
        if (InternetConnection.tpIsInternetOn(SLPItemsDemandActivity.this)) {
            progress_bar_asd.setVisibility(View.VISIBLE);
            callAPIForGetItemGroup();
        } else {
            Toast.makeText(SLPItemsDemandActivity.this, getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();

        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Clears the error of whichever field changed, found by comparing the Editable with each
     * field's own getEditableText instance. Clearing happens only when the text is non-empty, so
     * erasing a field leaves its error state as it was, and validation sets the error again on the
     * next submit.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().length() > 0) {
            if (s == et_expected_date_asd.getEditableText()) {
                til_expected_date_asd.setErrorEnabled(false);
            } else if (s == et_remark_asd.getEditableText()){
                til_remark_asd.setErrorEnabled(false);
            }  else if (s==et_unit_asd.getEditableText()){
                til_unit_asd.setErrorEnabled(false);
            }

        }
    }

    private void callAPIForGetItemGroup() {

        final HashMap postParams = new HashMap<>();
        postParams.put("Domain", "yojnaacademy");
        postParams.put("isonline", 1);
        postParams.put("Procedurename", "MMS.proc_get_tbl_item_group_master");
        postParams.put("TableIndex", 0);
        postParams.put("APIKEY", getResources().getString(R.string.API_KEY));


        final JSONArray parameters = new JSONArray();
        final JSONObject obj = new JSONObject();
        try {
            // JSONObject.NULL serialises as null, whereas a Java null passed to put would remove
            // the key instead.
            obj.put("@tigmid", JSONObject.NULL);
            parameters.put(obj);

        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        postParams.put("Parameters", parameters.toString());
        final String Url = getResources().getString(R.string.rcvpUrl) + "Get_Data";
        aQuery.ajax(Url, postParams, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);

                if (object != null) {
                    try {
                        JSONArray mainArray = new JSONArray(object);
                        JSONObject jsonObject = mainArray.getJSONObject(0);

                        String sts = jsonObject.optString("status");
                        // the API key is kept out of the log
                        HashMap logParams = new HashMap<>(postParams);
                        logParams.remove("APIKEY");
                        System.out.println("URL  " + Url + " " + logParams);
                        System.out.println("object " + object + "  Status " + sts);

                        if (sts.equals("Success")) {
                            // A Success reply holding only the status object leaves the spinner
                            // without an adapter, so no group is selected and itemGroupId stays
                            // null.
                            if (mainArray.length() > 1) {
                                for (int j = 1; j < mainArray.length(); j++) {

                                    JSONObject object1 = mainArray.getJSONObject(j);

                                    DemandItemGroup demandItemGroup = new DemandItemGroup();
                                    demandItemGroup.setGroupId(object1.optString("tigm_id"));
                                    demandItemGroup.seteGroupName(object1.optString("tigm_group_name"));
                                    demandItemGroup.sethGroupName(object1.optString("tigm_hgroup_name"));
                                    demandItemGroup.setGroupCode(object1.optString("tigm_group_code"));
                                    demandItemGroup.setCreatedBy(object1.optString("tigm_createdby"));
                                    demandItemGroup.setPrimaryGroup(object1.optString("tigm_primary_group"));
                                    demandItemGroup.setPrimaryGroupName(object1.optString("primarygroupname"));
                                    demandItemGroup.setUseBit(object1.optString("usedbit"));

                                    demandItemGroupList.add(demandItemGroup);
                                    // For forms 9547 and 9548, the row whose tigm_id equals a
                                    // fixed id for that form becomes the preselected group,
                                    // recorded by its array index j. With no match the default of
                                    // 1 stays; if several rows matched, the last one would win.
                                    if (formId==9547){
                                        if (object1.optString("tigm_id").equals("c8a77da1-5b24-5d68-facf-dbf01901e902")){
                                            groupSelecterPosition = j;
                                        }
                                    } else if (formId==9548){
                                        if (object1.optString("tigm_id").equals("f9942f05-0751-7479-9022-b976590ad454")){
                                            groupSelecterPosition = j;
                                        }
                                    }
                                }

                                setGroupValueOnSpinner(demandItemGroupList);
                            } else {
                                progress_bar_asd.setVisibility(View.GONE);
                            }

                        } else if (sts.equals("Error")) {
                            progress_bar_asd.setVisibility(View.GONE);
                        } else {
                            progress_bar_asd.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        progress_bar_asd.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                } else {
                    progress_bar_asd.setVisibility(View.GONE);
                    Snackbar.make(ll_can_update_asd, getResources().getString(R.string.serverBuzyError), Snackbar.LENGTH_SHORT).show();
                }
            }
        }.timeout(50000));
    }

    /**
     * Hides the progress bar, binds the groups and selects list index groupSelecterPosition - 1.
     * For example, a match at array index 3 is list item 2, so the spinner selects 2. That
     * selection reaches the listener set in onCreate, which shows the progress bar again and loads
     * the group's items.
     */
    private void setGroupValueOnSpinner(List<DemandItemGroup> demandItemGroupList) {
        progress_bar_asd.setVisibility(View.GONE);
        SpinnerDemandGroup demandGroup = new SpinnerDemandGroup(SLPItemsDemandActivity.this,demandItemGroupList);
        spinner_item_group_asd.setAdapter(demandGroup);
        spinner_item_group_asd.setSelection(groupSelecterPosition-1);


    }

    private void callAPIForGetItemsAccordingGroup(String itemGroupId) {
        demandItemsList = new ArrayList<>();

        final HashMap postParams = new HashMap<>();
        postParams.put("Domain", "yojnaacademy");
        postParams.put("isonline", 1);
        postParams.put("Procedurename", "MMS.proc_get_group_wise_tbl_item_master");
        postParams.put("TableIndex", 0);
        postParams.put("APIKEY", getResources().getString(R.string.API_KEY));


        final JSONArray parameters = new JSONArray();
        final JSONObject obj = new JSONObject();
        try {
            obj.put("@tigm_id", itemGroupId);

            parameters.put(obj);

        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        postParams.put("Parameters", parameters.toString());
        final String Url = getResources().getString(R.string.rcvpUrl) + "Get_Data";
        aQuery.ajax(Url, postParams, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);

                if (object != null) {
                    try {
                        JSONArray mainArray = new JSONArray(object);
                        JSONObject jsonObject = mainArray.getJSONObject(0);

                        String sts = jsonObject.optString("status");
                        // the API key is kept out of the log
                        HashMap logParams = new HashMap<>(postParams);
                        logParams.remove("APIKEY");
                        System.out.println("URL  " + Url + " " + logParams);
                        System.out.println("object " + object + "  Status " + sts);

                        if (sts.equals("Success")) {
                            demandItemsList.clear();
                            if (mainArray.length() > 1) {
                                for (int j = 1; j < mainArray.length(); j++) {

                                    JSONObject object1 = mainArray.getJSONObject(j);

                                    DemandItems demandItems = new DemandItems();
                                    demandItems.setItemId(object1.optString("tim_id"));
                                    demandItems.setItemEName(object1.optString("tim_item_name"));
                                    demandItems.setItemHName(object1.optString("tim_hitem_name"));
                                    demandItems.setGroupMasterId(object1.optString("tim_tigm_id"));
                                    demandItems.setGroupEName(object1.optString("tigm_group_name"));
                                    demandItems.setGroupHName(object1.optString("tigm_hgroup_name"));
                                    demandItems.setCreatedBy(object1.optString("tim_createdby"));
                                    demandItems.seteUnitName(object1.optString("unitname"));
                                    demandItems.sethUnitName(object1.optString("hunitname"));

                                    demandItemsList.add(demandItems);
                                }
                                progress_bar_asd.setVisibility(View.GONE);
                            } else {
                                // With no items, computerItem is reset so an item from the
                                // previously selected group cannot be submitted; the empty adapter
                                // is still installed below.
                                computerItem = null;
                                progress_bar_asd.setVisibility(View.GONE);
                            }

                            // Runs for every Success reply, empty or not; with rows present,
                            // installing the adapter makes the item spinner report an entry, which
                            // sets computerItem through its listener.
                            setItemsValueOnSpinner(demandItemsList);

                        } else if (sts.equals("Error")) {
                            progress_bar_asd.setVisibility(View.GONE);
                        } else {
                            progress_bar_asd.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        progress_bar_asd.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                } else {
                    progress_bar_asd.setVisibility(View.GONE);
                    Snackbar.make(ll_can_update_asd, getResources().getString(R.string.serverBuzyError), Snackbar.LENGTH_SHORT).show();
                }
            }
        }.timeout(50000));
    }

    /**
     * Builds a new adapter for each group, so the spinner shows exactly the list handed in.
     */
    private void setItemsValueOnSpinner(List<DemandItems> demandItemsList) {
        SpinnerDemandItems spinnerDemandItems = new SpinnerDemandItems(SLPItemsDemandActivity.this,demandItemsList);
        spinner_com_items_asd.setAdapter(spinnerDemandItems);
        spinnerDemandItems.notifyDataSetChanged();
    }

    /**
     * Second-step checks in order: expected date, quantity in the unit field, a selected group,
     * then a selected item. Only the first two mark a field for focus; a missing group or item
     * just shows a toast. When all pass and a connection exists, the second request is built and
     * sent.
     */
    private void checkCompliteValidation() {
        status = false;
        if (Validation.isStringNullOrBlank(et_expected_date_asd.getText().toString().trim())) {
            til_expected_date_asd.setError(getString(R.string.pls_enter_date));
            focus = et_expected_date_asd;
            status = true;
        } else if (Validation.isStringNullOrBlank(et_unit_asd.getText().toString().trim())) {
            til_unit_asd.setError(getResources().getString(R.string.pls_enter_unit));
            focus = et_unit_asd;
            status = true;
        } else if (itemGroupId == null) {
            Toast.makeText(this, getResources().getString(R.string.pls_select_group), Toast.LENGTH_SHORT).show();
        } else if (computerItem == null) {
            Toast.makeText(this, getResources().getString(R.string.pls_select_item), Toast.LENGTH_SHORT).show();
        } else {
            if (InternetConnection.tpIsInternetOn(SLPItemsDemandActivity.this)) {
                updateApiDataParams();
            } else {
                Snackbar.make(btn_next_asd, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_SHORT).show();
            }
        }

        if (status) {
            focus.requestFocus();
        }
    }

    private void updateApiDataParams() {
        progress_bar_asd.setVisibility(View.VISIBLE);
        quantity = et_unit_asd.getText().toString().trim();
        demandXMLList.clear();

        demandXMLList =updateValueAccordingType();

        final HashMap<String, Object> o = new HashMap<>();
        o.put("Domain", "yojnaacademy");
        o.put("isonline", 1);
        o.put("APIKEY", getResources().getString(R.string.API_KEY));
        o.put("Procedurename", "MMS.proc_mms_ins_upd_transaction");

        final JSONArray parameters = new JSONArray();
        final JSONObject obj = new JSONObject();
        try {
            obj.put("@tmtm_transaction_id", transactionId);
            obj.put("@tmtm_created_by", createdBy);
            obj.put("@tmtm_branch_id", branchId);
            obj.put("@tmtm_date", Common.tpCurrentDate());
            obj.put("@tmtm_procedure_for", procedureFor);
            obj.put("@tat_type_id",typeId);
            obj.put("@doctype", docType);
            obj.put("@transactioncolumngroupid", transactionColumnGroupId);
            obj.put("@tmtd_column_id", columnId);
            obj.put("@tmtm_created_on", createdOn);
            obj.put("@tmtm_date", tmtmDate);
            obj.put("@tmtm_status", tmtmStatus);
            obj.put("@docdate", docDate);

            parameters.put(obj);

        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        o.put("Parameters", parameters.toString());
        o.put("XMLName", "transactionDetailXML");
        o.put("xmlparam", "@transactionDetailXML");

        JSONArray jsonArray = new JSONArray();
        for (int j = 0; j < demandXMLList.size(); j++) {
            JSONObject object = new JSONObject();
            try {
                object.put("ROWNO", demandXMLList.get(j).getRowNo());
                object.put("TRANSACTIONCOLUMNGROUPID", demandXMLList.get(j).getTransactionColumnGroupId());
                object.put("TRANSACTIONCOLUMNID", demandXMLList.get(j).getTransactionColumnId());
                object.put("TRANSACTIONCOLUMNVALUE", demandXMLList.get(j).getTransactionColumnValue());
                jsonArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        o.put("xmlvalue", jsonArray.toString());
        o.put("CreatedOnParameter", "");
        if (InternetConnection.tpIsInternetOn(SLPItemsDemandActivity.this)) {
            callAPIForSubmitSecondData(o);
        }else {
            Toast.makeText(SLPItemsDemandActivity.this, getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the second-step payload to the same endpoint, with the same 50 second timeout and
     * reply handling as callAPIForSubmitFirstData, except that every Success ends in the
     * order-number dialog regardless of formId.
     */
    private void callAPIForSubmitSecondData(final HashMap<String, Object> postParams) {
        String Url = getResources().getString(R.string.rcvpUrl) + "Save_Data_WITH_XML_REFNO";

        // the API key is kept out of the log
        HashMap<String, Object> logParams = new HashMap<>(postParams);
        logParams.remove("APIKEY");
        System.out.println("postParams--> " + Url+" "+logParams);
        aQuery.ajax(Url, postParams, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);

                if (object != null) {
                    try {
                        JSONArray mainArray = new JSONArray(object);
                        JSONObject jsonObject = mainArray.getJSONObject(0);

                        String sts = jsonObject.optString("status");
                        String receiveOrderNo = jsonObject.optString("orderno");
                        System.out.println("status " + sts+" "+ mainArray.toString());
                        if (sts.equals("Success")) {
                            progress_bar_asd.setVisibility(View.GONE);
                            showMessageOnSuccess(receiveOrderNo);

                        } else if (sts.equals("Error")) {
                            progress_bar_asd.setVisibility(View.GONE);
                            String msg = jsonObject.optString("msg");
                            Snackbar.make(btn_next_asd, msg, Snackbar.LENGTH_SHORT).show();
                        } else {
                            progress_bar_asd.setVisibility(View.GONE);
                            Snackbar.make(btn_next_asd, "Failed!", Snackbar.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        progress_bar_asd.setVisibility(View.GONE);
                        Snackbar.make(btn_next_asd, "Failed!", Snackbar.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    progress_bar_asd.setVisibility(View.GONE);
                    Toast.makeText(SLPItemsDemandActivity.this, getResources().getString(R.string.serverBuzyError), Toast.LENGTH_SHORT).show();
                }
            }
        }.timeout(50000));
    }

    /**
     * Shows the server's order number in a dialog that Back or an outside tap cannot dismiss.
     * Closing it opens DemandRequestTransaction for this formId and finishes this activity, so
     * Back from that screen does not return here. Both submit buttons are made unclickable as soon
     * as the dialog shows.
     */
    private void showMessageOnSuccess(String receiveOrderNo){
        AlertDialog.Builder builder = new AlertDialog.Builder(SLPItemsDemandActivity.this);
        builder.setTitle("Success");
        builder.setMessage(getResources().getString(R.string.demand_no)+" "+receiveOrderNo);
        builder.setPositiveButton("close", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

                Intent issued = new Intent(SLPItemsDemandActivity.this, DemandRequestTransaction.class);
                issued.putExtra("formId",formId);
                startActivity(issued);

                SLPItemsDemandActivity.this.finish();
            }
        });

        builder.setCancelable(false);
        builder.create();
        builder.show();

        btn_next_asd.setClickable(false);
        btn_update_asd.setClickable(false);
    }
}
