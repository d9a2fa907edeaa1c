/*
 * Walks a participant through one week's feedback questionnaire, one top-level question at a time,
 * storing every answer in local SQLite tables and finally posting them all to a server.
 * onCreateView loads the order-1 questions for the week into list, and setOnView renders
 * list[listPosition] in one of four layouts chosen by its entry type: a grid of sub-questions (0),
 * a text box (1), a star bar with text (2) or per-faculty sub-question blocks (5). Next and Back
 * first call saveFeedbackInDb, which validates and upserts the visible answers, and move
 * listPosition only when no check failed; saved rows are read back each time a question is shown.
 * The faculty layout keeps several parallel lists, one entry per faculty and sub-question pair,
 * which the render, restore and save steps all index the same way. Submit reads both answer tables
 * for the week, builds a request map and sends it with AQuery, leaving the screen on a success
 * reply.
 */
package com.syvitix.mpacademy.fragment;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.syvitix.mpacademy.Common;
import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.UserRights;
import com.syvitix.mpacademy.activity.HomeFMActivity;
import com.syvitix.mpacademy.adapter.EntryTypeZeroCustom;
import com.syvitix.mpacademy.database.MySqliteDatabase;
import com.syvitix.mpacademy.modal.FeedBack;
import com.syvitix.mpacademy.modal.FeedbackFacultyInfo;
import com.syvitix.mpacademy.session_manager.SessionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the navigation index, the loaded questions and the views built for the current question as
 * instance fields. Most methods read list and listPosition directly rather than their parameters,
 * so the fields must be set before any render or save method runs.
 */
public class FeedBackQuestion extends Fragment {
    ScrollView svForFaculty, svForEntryTypeZero;
    LinearLayout llForFaculty, llForEntryTypeZero;
    CheckBox check_box_na_ffbq;
    /**
     * Static, so every instance shares the last values passed to getInstance; uploadOnServer pops
     * the back stack through fragmentManager after a successful upload.
     */
    static Fragment fragment;
    static FragmentManager fragmentManager;
    static FragmentTransaction fragmentTransaction;
    TextView textViewQuestion,textViewSerialNo;
    EditText etSuggestion;
    String weekId;
    RatingBar ratingBar;
    Button btnNext, btnBack, btnFBSubmit;
    /**
     * list holds the top-level questions (ttfq_order 1) for the week. gridDataList holds the
     * sub-questions of the current entry-type-0 question, without its header row, and is rebuilt
     * each time such a question is shown.
     */
    List<FeedBack> list,  gridDataList;
    List<FeedbackFacultyInfo> feedbackFacultyInfoList, saveFacultyFeedback;
    /**
     * These lists, together with the id, flag and entry-type lists below, are parallel.
     * setOnFacultyAdapterView appends one element to each for every faculty and sub-question pair,
     * so the same index addresses the bar, text box, N.A. boxes and ids of one answer.
     */
    List<SimpleRatingBar> simpleRatingBarsList;
    List<CheckBox> checkBoxesRatingNAList, checkBoxesSuggestionNAList;
    List<EditText> editTextSubSubQList;
    List<String> facultyIdList, fContentIdList, facultySubQuesId;
    List<Integer> fIsRequiredList, facultyEntryType;
    SessionManager sessionManager;
    AQuery aQuery;
    Handler handler;
    ProgressDialog progressDialog;
    /**
     * listPosition is the index into list of the question on screen. feedBackType is overwritten
     * with the shown question's type before the per-type queries run, so after the first render it
     * no longer holds the value from the arguments.
     */
    int feedBackType, listPosition, entryType;
    /**
     * Row counter reused by setOnView and entryTypeFiveWithFaculty; each resets it to 0 before
     * reading, and row 0 of each query is treated as the header.
     */
    int count = 0;
    int position=0;
    ListView subHeaderListView;
    MySqliteDatabase mySqliteDatabase;
    /**
     * Form id handed to UserRights.checkInsertRight together with the session user type; every
     * save path and the initial button state depend on that check.
     */
    int formId=9517;

    /**
     * Stores the manager and transaction in the static fields and returns a new instance. The
     * caller must still attach arguments holding feedBackType, entryType, position and WeekId,
     * because onCreateView reads them from getArguments without a null check.
     */
    public static Fragment getInstance(FragmentManager fm, FragmentTransaction ft) {
        fragmentManager = fm;
        fragmentTransaction = ft;
        fragment = new FeedBackQuestion();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feed_back_question, container, false);
        textViewQuestion = (TextView) view.findViewById(R.id.question);
        textViewSerialNo = (TextView) view.findViewById(R.id.serialNo);
        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        llForFaculty = (LinearLayout) view.findViewById(R.id.llForFaculty);
        svForFaculty = (ScrollView) view.findViewById(R.id.svForFaculty);
        svForEntryTypeZero = (ScrollView) view.findViewById(R.id.svForEntryTypeZero);
        llForEntryTypeZero = (LinearLayout) view.findViewById(R.id.llForEntryTypeZero);
        etSuggestion = (EditText) view.findViewById(R.id.etSuggestion);
        etSuggestion.setHint(getResources().getString(R.string.comments));
        check_box_na_ffbq = (CheckBox) view.findViewById(R.id.check_box_na_ffbq);
        subHeaderListView = (ListView) view.findViewById(R.id.subListView);
        btnNext = (Button) view.findViewById(R.id.btnNext);
        btnBack = (Button) view.findViewById(R.id.back);
        btnFBSubmit = (Button) view.findViewById(R.id.feedbackSubmit);
        // Whole-star steps from 0 to 5. saveFeedbackInDb rounds the value and treats 0 as no
        // rating, and entryTypeTwo restores ratings as integers, both of which rely on this step
        // size.
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);

        // position seeds listPosition, so navigation can start at any index of the loaded list;
        // WeekId filters every query in this class.
        Bundle bundle = this.getArguments();
        feedBackType = bundle.getInt("feedBackType");
        entryType = bundle.getInt("entryType");
        listPosition = bundle.getInt("position");
        weekId = bundle.getString("WeekId");
        aQuery = new AQuery(getActivity());
        sessionManager = new SessionManager(getActivity());
        handler = new Handler();

        MySqliteDatabase mySqLiteDatabase = new MySqliteDatabase(getActivity());
        SQLiteDatabase sqLiteDatabase = mySqLiteDatabase.getWritableDatabase();

        list = new ArrayList<>();
         gridDataList = new ArrayList<>();

        // Left join, so questions with no saved answer still come back, with the rating read as 0
        // and the value as null. Only order-1 rows are loaded, which gives one entry per question
        // type, sorted by type.
        Cursor cFeedBack = sqLiteDatabase.rawQuery("Select ttfq_effective_date, ttfq_id, ttfq_h_question, ttfq_e_question, ttfq_order, ttfq_type, ttfq_entry_type, ttsf_rating, ttsf_value, ttfq_sr_no, ttfq_is_required, ttfq_is_not_applicable from tbl_tp_feedback_question" + "  tfq left join  tbl_tp_submit_feedback  tsf on  ttfq_id=ttsf_id and ttfq_week=ttsf_week " + " where ttfq_order= 1 and ttfq_week=? " + " ORDER BY ttfq_type", new String[]{weekId});
        // An empty result leaves list empty and shows a toast; nothing is rendered in that case.
        if (cFeedBack.moveToFirst()) {
            do {
                String effectiveDate = cFeedBack.getString(0);
                String feedBackId = cFeedBack.getString(1);
                String hFeedBackQue = cFeedBack.getString(2);
                String eFeedBackQue = cFeedBack.getString(3);
                int feedBackOrder = cFeedBack.getInt(4);
                int feedBackType = cFeedBack.getInt(5);
                int entryType = cFeedBack.getInt(6);
                int fetchRating = cFeedBack.getInt(7);
                String fetchValue = cFeedBack.getString(8);
                String serialNo = cFeedBack.getString(9);
                int _isRequired = cFeedBack.getInt(10);
                int _isNotApplicable = cFeedBack.getInt(11);

                FeedBack feedBack = new FeedBack();

                feedBack.setEffectiveDate(effectiveDate);
                feedBack.setFeedBackId(feedBackId);
                feedBack.sethFeedBackQuestion(hFeedBackQue);
                feedBack.seteFeedBackQuestion(eFeedBackQue);
                feedBack.setFeedBackOredr(feedBackOrder);
                feedBack.setFeedBackType(feedBackType);
                feedBack.setEntryType(entryType);
                //For Old Rating and Text
                feedBack.setOldRating(fetchRating);
                feedBack.setOldSuggestion(fetchValue);
                feedBack.setSrNo(serialNo);
                feedBack.setIsRequired(_isRequired);
                feedBack.setIsNotApplicable(_isNotApplicable);

                System.out.println("feedBackType " + feedBackType);
                list.add(feedBack);
            } while (cFeedBack.moveToNext());
            // The cursor and database are closed before setOnView, which opens its own connection
            // for the per-type query.
            cFeedBack.close();
            mySqLiteDatabase.close();
            sqLiteDatabase.close();
            setOnView();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.feedback_question_not_available), Toast.LENGTH_SHORT).show();
        }

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserRights.checkInsertRight(getActivity(),formId, sessionManager.getUserType())) {
                    // saveFeedbackInDb returns true when a required answer is missing, and a toast
                    // has already been shown; in that case the screen stays on the same question.
                    boolean vflag = saveFeedbackInDb(list, listPosition);
                    if (!vflag) {
                        // With list size 3, positions 0 and 1 advance to the next question, while
                        // position 2 is the last, so Next is swapped for Submit and listPosition
                        // stays at 2.
                        if (listPosition < (list.size() - 1)) {
                            // Runs after saveFeedbackInDb, which has just upserted the submit row
                            // for this question's id, so the update finds a row to mark.
                            updateIsComplitedOnHeader(list.get(listPosition).getFeedBackId());
                            listPosition++;
                            setOnView();
                        } else {
                            btnNext.setVisibility(View.GONE);
                            btnFBSubmit.setVisibility(View.VISIBLE);
                        }
                        // Shown after any successful save, since a later question always exists to
                        // go back from, or the last one has just been saved.
                        btnBack.setVisibility(View.VISIBLE);
                    }
                }else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.userRightsMessage), Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(UserRights.checkInsertRight(getActivity(),formId, sessionManager.getUserType())) {
                    System.out.println("listPosition ==>" + listPosition);

                    // At index 0 nothing is saved and Back simply hides itself.
                    if (listPosition > 0) {
                        // Saves the current answers first so that nothing typed on this question
                        // is lost when the shared views are refilled for the previous one.
                        boolean vflag = saveFeedbackInDb(list, listPosition);
                        if (!vflag) {
                            showQuestionOnBackButton();
                            // Moving back from the last question restores Next and hides Submit,
                            // reversing the swap done when Next reached the end.
                            btnFBSubmit.setVisibility(View.GONE);
                            btnNext.setVisibility(View.VISIBLE);
                        }
                    } else {
                        btnBack.setVisibility(View.GONE);
                    }
                }else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.userRightsMessage), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Submit performs no user-right check of its own; insertUserRights disables the button
        // when the right is missing.
        btnFBSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // To Upload on Server
                uploadOnServerAPIcall();
            }
        });
        // Runs after the listeners are set; without insert rights all three buttons are disabled,
        // and the listeners also re-check the right before saving.
        insertUserRights();
        return view;
    }

    /**
     * Sets the completion flag on the week's submit row for this question id. The statement only
     * updates, so it has no effect when no such row exists.
     */
    private void updateIsComplitedOnHeader(String feedBackId) {
        MySqliteDatabase mySqliteDatabase = new MySqliteDatabase(getActivity());
        SQLiteDatabase sqLiteDatabase = mySqliteDatabase.getWritableDatabase();
        sqLiteDatabase.execSQL("Update tbl_tp_submit_feedback SET ttsf_is_complited=1 where ttsf_id = ? and ttsf_week=?", new Object[]{feedBackId, weekId});
        sqLiteDatabase.close();
        mySqliteDatabase.close();
        System.out.println("Is Complited updated-->");
    }

    private boolean isValidate(List<FeedBack> list, int position) {
        if (list.get(position).getEntryType() == 0) {
            if(gridDataList.size()>0) {
                if (gridDataList.get(0).getIsRequired() != 1) {
                    return false;
                } else {
                    return true;
                }
            }
        } else if (list.get(position).getEntryType() == 5) {
            for (int i = 0; i > gridDataList.size(); i++) {
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Disables Back, Next and Submit when the user type lacks insert rights for formId.
     */
    private void insertUserRights() {
        if(!UserRights.checkInsertRight(getActivity(),formId, sessionManager.getUserType())){
            btnBack.setEnabled(false);
            btnNext.setEnabled(false);
            btnFBSubmit.setEnabled(false);
        }

    }

    private void hideSubmitForOtherUserType() {
        if(sessionManager.getUserType().equals("7")){
            btnFBSubmit.setVisibility(View.GONE);
        }
    }


    /**
     * Renders list[listPosition] by entry type. Types 0 and 5 query every question row of the same
     * type and treat the first row as the header. Type 1 shows a text box only, and type 2 shows a
     * star bar plus text. Any other entry type, or an index outside the list, leaves the views
     * unchanged.
     */
    public void setOnView() {

        // Guards both ends, so a listPosition of -1 or of list.size() renders nothing instead of
        // throwing.
        if (list.size() > listPosition && listPosition >= 0) {
            if (list.get(listPosition).getEntryType() == 0) {
                svForFaculty.setVisibility(View.GONE);
                llForFaculty.setVisibility(View.GONE);
                System.out.println("Entry Type 0-->");
                // Header id of this group; the query below selects all rows carrying it, header
                // included.
                feedBackType = list.get(listPosition).getFeedBackType();
                // Cleared so that rows from a previously shown group are not appended to this one.
                if(gridDataList != null){
                    gridDataList.clear();
                }
                mySqliteDatabase = new MySqliteDatabase(getActivity());
                SQLiteDatabase sqLiteDatabase = mySqliteDatabase.getWritableDatabase();
                System.out.println("feedBackType" + feedBackType);

                //Old Data set on grid
                // Here ttfq_type means header id--
                Cursor cFeedBackTypeList = sqLiteDatabase.rawQuery("Select ttfq_effective_date,ttfq_id,ttfq_h_question,ttfq_e_question,ttfq_order,ttfq_type,ttfq_entry_type,ttsf_rating,ttsf_value,ttfq_sr_no,ttfq_is_required,ttfq_is_not_applicable from tbl_tp_feedback_question" +
                        " tfq left join  tbl_tp_submit_feedback  tsf on  ttfq_id=ttsf_id and ttfq_week=ttsf_week" + " where ttfq_type=" + feedBackType + " and ttfq_week=? " + " ORDER BY ttfq_type", new String[]{weekId});

                // Resets the shared counter so that the first row read by this loop is taken as
                // the header.
                count = 0;

                if (cFeedBackTypeList.moveToFirst()) {
                    do {

                        // The header row is not a grid item; its saved value fills the shared
                        // comment box, with the cursor placed at the end of the text.
                        if (count == 0) {
                            System.out.println("ttfq_id Head-->" + cFeedBackTypeList.getString(1) + " sr No " + cFeedBackTypeList.getString(9) + " value " + cFeedBackTypeList.getString(8));
                            etSuggestion.setText(cFeedBackTypeList.getString(8));
                            etSuggestion.setSelection(etSuggestion.getText().length());
                        } else {
                            // Every later row becomes one FeedBack in gridDataList, carrying its
                            // saved rating and text so the grid can show them.
                            String effectiveDate = cFeedBackTypeList.getString(0);
                            String feedBackId = cFeedBackTypeList.getString(1);
                            String hFeedBackQue = cFeedBackTypeList.getString(2);
                            String eFeedBackQue = cFeedBackTypeList.getString(3);
                            int feedBackOrder = cFeedBackTypeList.getInt(4);
                            int feedBackType = cFeedBackTypeList.getInt(5);
                            int entryType = cFeedBackTypeList.getInt(6);
                            // For Old Rating and Text
                            int fetchRating = cFeedBackTypeList.getInt(7);
                            String fetchValue = cFeedBackTypeList.getString(8);
                            String serialNo = cFeedBackTypeList.getString(9);
                            int _isRequired = cFeedBackTypeList.getInt(10);
                            int _isNotApplicable = cFeedBackTypeList.getInt(11);

                            FeedBack feedBack = new FeedBack();
                            feedBack.setEffectiveDate(effectiveDate);
                            feedBack.setFeedBackId(feedBackId);
                            feedBack.sethFeedBackQuestion(hFeedBackQue);
                            feedBack.seteFeedBackQuestion(eFeedBackQue);
                            feedBack.setFeedBackOredr(feedBackOrder);
                            feedBack.setFeedBackType(feedBackType);
                            feedBack.setEntryType(entryType);
                            //For old Rating and  Text
                            feedBack.setOldRating(fetchRating);
                            feedBack.setOldSuggestion(fetchValue);
                            feedBack.setSrNo(serialNo);
                            feedBack.setIsRequired(_isRequired);
                            feedBack.setIsNotApplicable(_isNotApplicable);

                            gridDataList.add(feedBack);
                        }
                        count++;
                    } while (cFeedBackTypeList.moveToNext());

                    // Called only when at least one row came back; the grid is rebuilt from
                    // gridDataList, which is empty if the group has just the header row.
                    setDataOnList(gridDataList);
                } else {
                    // No rows for this type and week means the grid is not rebuilt and only a
                    // toast is shown.
                    Toast.makeText(getActivity(), "Empty Grid Table..!", Toast.LENGTH_SHORT).show();
                }

                mySqliteDatabase.close();
                sqLiteDatabase.close();
                cFeedBackTypeList.close();
            } else if (list.get(listPosition).getEntryType() == 1) {
                // Entry Type 1 means suggestion have only,No Ratings Bar.
                entryTypeOne(listPosition,list);
            } else if (list.get(listPosition).getEntryType() == 2) {
                // Entry Type 2 has a Rating Bar.
                entryTypeTwo(list.get(listPosition).getIsNotApplicable());
            } else if (list.get(listPosition).getEntryType() == 5) {
                // If Entry Type 5 having many subquestions with Rating Bar.
                System.out.println("-->Entry Type 5");
                entryTypeFiveWithFaculty();
            }
        }

    }
    /**
     * The parameters share names with the fields; the body reads this.list and this.listPosition,
     * so the fields are what it actually uses.
     */
    public void entryTypeOne(int listPosition, List<FeedBack> list) {
        svForEntryTypeZero.setVisibility(View.GONE);
        etSuggestion.setVisibility(View.VISIBLE);
        // Serial number and question come from the current list entry; language setting 2 picks
        // the e-question text and any other value picks the h-question text.
        textViewSerialNo.setText(this.list.get(this.listPosition).getSrNo());

        if (HomeFragment.currentLanguageSelect == 2) {
            textViewQuestion.setText(this.list.get(this.listPosition).geteFeedBackQuestion());
        } else {
            textViewQuestion.setText(this.list.get(this.listPosition).gethFeedBackQuestion());
        }
        ratingBar.setVisibility(View.GONE);
        subHeaderListView.setVisibility(View.GONE);
        svForFaculty.setVisibility(View.GONE);
        llForFaculty.setVisibility(View.GONE);
        // The hint is cleared here, while entryTypeTwo sets it back to the comments string,
        // because the same EditText serves both layouts.
        etSuggestion.setHint("");

        mySqliteDatabase = new MySqliteDatabase(getActivity());
        SQLiteDatabase sqLiteDatabase = mySqliteDatabase.getWritableDatabase();

        // Reads the saved text for this question and week from the submit table, not from the
        // value loaded into list, so an answer saved after loading is shown.
        Cursor cTextValueSubmit = sqLiteDatabase.rawQuery("Select ttsf_value from tbl_tp_submit_feedback where ttsf_id=? and ttsf_week=?", new String[]{this.list.get(this.listPosition).getFeedBackId(), weekId});

        // A missing row or a saved value both replace the box contents, so text from the previous
        // question never remains.
        if (cTextValueSubmit.moveToFirst()) {
            etSuggestion.setText(cTextValueSubmit.getString(0));
            etSuggestion.setSelection(etSuggestion.getText().length());
        } else {
            etSuggestion.setText("");
        }
        mySqliteDatabase.close();
        sqLiteDatabase.close();
        cTextValueSubmit.close();
    }

    /**
     * Shows the star bar, the comment box and, when isNotApplicable is 1, the N.A. box, then
     * restores the saved rating and text for the current question.
     */
    public void entryTypeTwo(int isNotApplicable) {
        svForEntryTypeZero.setVisibility(View.GONE);

        // The N.A. box is shown only for questions flagged as allowing it; when hidden it may
        // still hold an earlier checked state, and entryTypeTwo resets it below either way.
        if (isNotApplicable == 1){
            check_box_na_ffbq.setVisibility(View.VISIBLE);
        }else {
            check_box_na_ffbq.setVisibility(View.GONE);
        }
        etSuggestion.setVisibility(View.VISIBLE);
        etSuggestion.setHint(getResources().getString(R.string.comments));
        // Same language rule as the other layouts: 2 selects the e-question text and any other
        // value the h-question text.
        textViewSerialNo.setText(list.get(listPosition).getSrNo());

        if (HomeFragment.currentLanguageSelect == 2) {
            textViewQuestion.setText(list.get(listPosition).geteFeedBackQuestion());
        } else {
            textViewQuestion.setText(list.get(listPosition).gethFeedBackQuestion());
        }

        ratingBar.setVisibility(View.VISIBLE);
        svForFaculty.setVisibility(View.GONE);
        llForFaculty.setVisibility(View.GONE);
        // Set Old Value from submit table

        mySqliteDatabase = new MySqliteDatabase(getActivity());
        SQLiteDatabase sqLiteDatabase = mySqliteDatabase.getWritableDatabase();

        // Looks up the saved answer by question id and week; the rating column also carries the
        // N.A. marker 9 written by saveFeedbackInDb.
        Cursor cRatingTextSubmit = sqLiteDatabase.rawQuery("Select ttsf_rating,ttsf_value from tbl_tp_submit_feedback where ttsf_id=? and ttsf_week=?", new String[]{list.get(listPosition).getFeedBackId(), weekId});

        if (cRatingTextSubmit.moveToFirst()) {
            // The rating is read back as an int, so only whole stars are restored, which matches
            // the step size of 1. Rating 9 means N.A. was checked; the bar then stays at 0.
            check_box_na_ffbq.setChecked(cRatingTextSubmit.getInt(0) == 9);
            ratingBar.setRating(check_box_na_ffbq.isChecked() ? 0 : cRatingTextSubmit.getInt(0));
            etSuggestion.setText(cRatingTextSubmit.getString(1));
            etSuggestion.setSelection(etSuggestion.getText().length());
        } else {
            // The rating bar, N.A. box and text box are shared by every question, so with no saved
            // row they are reset. Otherwise the previous question's answer would stay on screen.
            ratingBar.setRating(0);
            check_box_na_ffbq.setChecked(false);
            etSuggestion.setText("");
        }

        subHeaderListView.setVisibility(View.GONE);

        mySqliteDatabase.close();
        sqLiteDatabase.close();
        cRatingTextSubmit.close();
    }

    // Faculty Wise Rating if entry type 5
    private void entryTypeFiveWithFaculty() {
        // Hides the grid and the single-question views, reads the header row and its
        // sub-questions, builds one block per faculty, then restores each block's saved answers.
        svForEntryTypeZero.setVisibility(View.GONE);
        // Two lists are built from the same rows: FeedBack objects passed along to the view
        // builder, and SubQuestion objects that createDynamicAccordingFacultyNameSize attaches to
        // every faculty.
        List<FeedBack> subFeedBackQueList = new ArrayList<>();
        List<FeedbackFacultyInfo.SubQuestion> subQueList = new ArrayList<>();

        textViewSerialNo.setText(list.get(listPosition).getSrNo());

        if (HomeFragment.currentLanguageSelect == 2) {
            textViewQuestion.setText(list.get(listPosition).geteFeedBackQuestion());
        } else {
            textViewQuestion.setText(list.get(listPosition).gethFeedBackQuestion());
        }
        ratingBar.setVisibility(View.GONE);
        etSuggestion.setVisibility(View.GONE);
        subHeaderListView.setVisibility(View.GONE);
        // The type of the current question selects its header row and sub-questions in the query
        // below.
        feedBackType = list.get(listPosition).getFeedBackType();
        mySqliteDatabase = new MySqliteDatabase(getActivity());
        SQLiteDatabase sqLiteDatabase = mySqliteDatabase.getWritableDatabase();
        System.out.println("feedBackType" + feedBackType);

        //Old Data set on grid
        // Here ttfq_type means header id--
        Cursor cFeedBackTypeList = sqLiteDatabase.rawQuery("Select ttfq_effective_date,ttfq_id,ttfq_h_question,ttfq_e_question,ttfq_order,ttfq_type,ttfq_entry_type,ttsf_rating,ttsf_value,ttfq_sr_no,ttfq_is_required,ttfq_is_not_applicable from tbl_tp_feedback_question" +
                " tfq left join  tbl_tp_submit_feedback  tsf on  ttfq_id=ttsf_id and ttfq_week=ttsf_week" + " where ttfq_type=" + feedBackType + " and ttfq_week=? " + " ORDER BY ttfq_type", new String[]{weekId});

        // Row 0 of the result is the header and is skipped; rows from 1 on become sub-questions.
        count = 0;

        if (cFeedBackTypeList.moveToFirst()) {
            subFeedBackQueList.clear();
            subQueList.clear();
            // Clears the faculty container so blocks from an earlier visit are not stacked under
            // the new ones.
            llForFaculty.removeAllViews();

            do {
                if (count == 0) {
                    System.out.println("ttfq_id Head-->" + cFeedBackTypeList.getString(1) + " sr No " + cFeedBackTypeList.getString(9) + " value " + cFeedBackTypeList.getString(8));
                } else {
                    System.out.println("count count " + count);
                    String effectiveDate = cFeedBackTypeList.getString(0);
                    String feedBackId = cFeedBackTypeList.getString(1);
                    String hFeedBackQue = cFeedBackTypeList.getString(2);
                    String eFeedBackQue = cFeedBackTypeList.getString(3);
                    int feedBackOrder = cFeedBackTypeList.getInt(4);
                    int feedBackType = cFeedBackTypeList.getInt(5);
                    int entryType = cFeedBackTypeList.getInt(6);
                    // For Old Rating and Text
                    int fetchRating = cFeedBackTypeList.getInt(7);
                    String fetchValue = cFeedBackTypeList.getString(8);
                    String serialNo = cFeedBackTypeList.getString(9);
                    int _isRequired = cFeedBackTypeList.getInt(10);
                    int _isNotApplicable = cFeedBackTypeList.getInt(11);
                    System.out.println("Faculty--> isRequired " + _isRequired + " isNotApplicable " + _isNotApplicable);

                    // Sub question of the header row.
                    FeedBack feedBack = new FeedBack();
                    feedBack.setEffectiveDate(effectiveDate);
                    feedBack.setFeedBackId(feedBackId);
                    feedBack.sethFeedBackQuestion(hFeedBackQue);
                    feedBack.seteFeedBackQuestion(eFeedBackQue);
                    feedBack.setFeedBackOredr(feedBackOrder);
                    feedBack.setFeedBackType(feedBackType);
                    feedBack.setEntryType(entryType);
                    //For old Rating and  Text
                    feedBack.setOldRating(fetchRating);
                    feedBack.setOldSuggestion(fetchValue);
                    feedBack.setSrNo(serialNo);
                    feedBack.setIsRequired(_isRequired);
                    feedBack.setIsNotApplicable(_isNotApplicable);
                    subFeedBackQueList.add(feedBack);

                    // Same sub question, shared by every faculty.
                    FeedbackFacultyInfo.SubQuestion subQuestion = new FeedbackFacultyInfo.SubQuestion();
                    subQuestion.setEffectiveDate(effectiveDate);
                    subQuestion.setFeedBackId(feedBackId);
                    subQuestion.sethFeedBackQuestion(hFeedBackQue);
                    subQuestion.seteFeedBackQuestion(eFeedBackQue);
                    subQuestion.setFeedBackOredr(feedBackOrder);
                    subQuestion.setFeedBackType(feedBackType);
                    subQuestion.setEntryType(entryType);
                    //For old Rating and  Text
                    subQuestion.setOldRating(fetchRating);
                    subQuestion.setOldSuggestion(fetchValue);
                    subQuestion.setSrNo(serialNo);
                    subQuestion.setIsRequired(_isRequired);
                    subQuestion.setIsNotApplicable(_isNotApplicable);
                    subQueList.add(subQuestion);
                }
                count++;
            } while (cFeedBackTypeList.moveToNext());
            // The connection is closed before createDynamicAccordingFacultyNameSize, which opens
            // its own.
            mySqliteDatabase.close();
            sqLiteDatabase.close();
            cFeedBackTypeList.close();
            // Builds the blocks and refills the parallel lists; when the week has no faculty rows,
            // the lists keep whatever an earlier build left in them.
            createDynamicAccordingFacultyNameSize(subFeedBackQueList, subQueList);
            // Null until some faculty block has been built; with no faculty rows ever found,
            // nothing is restored.
            if(simpleRatingBarsList != null) {
                for (int i = 0; i < simpleRatingBarsList.size(); i++) {
                    // Index i addresses one faculty and sub-question pair, so the N.A. box, ids,
                    // bar and text box passed here all belong to the same answer.
                    getOldRatingOnFacultySubQue(checkBoxesRatingNAList.get(i),facultyIdList.get(i), facultySubQuesId.get(i), simpleRatingBarsList.get(i), editTextSubSubQList.get(i), fContentIdList.get(i));
                    // A suggestion row's N.A. box follows the rating box, checked on a saved 9.
                    checkBoxesSuggestionNAList.get(i).setChecked(checkBoxesRatingNAList.get(i).isChecked());
                    System.out.println("facullty id " + facultyIdList.get(i) + "\nQuestion Id " + facultySubQuesId.get(i));
                }
            }
        } else {
            mySqliteDatabase.close();
            sqLiteDatabase.close();
            cFeedBackTypeList.close();
            Toast.makeText(getActivity(), "Empty Grid Table..!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads every faculty row for the week and gives each one the same sub-question list, then
     * builds the views. Columns are read by position: 0 and 1 names, 2 faculty id, 3 content, 4
     * content id, 5 training id.
     */
    private void createDynamicAccordingFacultyNameSize(List<FeedBack> subFeedBackQueList, final List<FeedbackFacultyInfo.SubQuestion> subQueList) {
        feedbackFacultyInfoList = new ArrayList<>();
        mySqliteDatabase = new MySqliteDatabase(getActivity());
        SQLiteDatabase sqLiteDatabase = mySqliteDatabase.getWritableDatabase();

        // Select * means the column order of tbl_tp_faculty_info_feedback decides which value
        // lands in which field below.
        Cursor cFacultyInfoData = sqLiteDatabase.rawQuery("Select * from tbl_tp_faculty_info_feedback where ttfif_week=?", new String[]{weekId});

        if (cFacultyInfoData.moveToFirst()) {
            feedbackFacultyInfoList.clear();
            ContentValues contentValues = new ContentValues();

            do {
                String facultyEName = cFacultyInfoData.getString(0);
                String facultyHName = cFacultyInfoData.getString(1);
                String facultyId = cFacultyInfoData.getString(2);
                String content = cFacultyInfoData.getString(3);
                String contentId = cFacultyInfoData.getString(4);
                String trainnigId = cFacultyInfoData.getString(5);

                FeedbackFacultyInfo feedbackFacultyInfo = new FeedbackFacultyInfo();
                feedbackFacultyInfo.setFacultyEName(facultyEName);
                feedbackFacultyInfo.setFacultyHName(facultyHName);
                feedbackFacultyInfo.setFacultyId(facultyId);
                feedbackFacultyInfo.setContent(content);
                feedbackFacultyInfo.setContentId(contentId);
                feedbackFacultyInfo.setTrainingId(trainnigId);
                // The same list object is set on every faculty, so each faculty block shows the
                // identical set of sub-questions.
                feedbackFacultyInfo.setSubQuestionList(subQueList);
                feedbackFacultyInfoList.add(feedbackFacultyInfo);
            } while (cFacultyInfoData.moveToNext());
            cFacultyInfoData.close();
            sqLiteDatabase.close();
            mySqliteDatabase.close();

            // Called only when at least one faculty row exists; otherwise no blocks are drawn and
            // the container stays empty after the earlier removeAllViews.
            setOnFacultyAdapterView(feedbackFacultyInfoList, subFeedBackQueList);
        } else {
            cFacultyInfoData.close();
            sqLiteDatabase.close();
            mySqliteDatabase.close();
        }

    }

    /**
     * Creates one header, content line and sub-question block for each faculty, in order, and
     * fills the parallel lists. With 2 faculties and 3 sub-questions, 6 entries are appended to
     * each list and index 4 is faculty 1, sub-question 1, that is i times the sub-question count
     * plus j.
     */
    private void setOnFacultyAdapterView(final List<FeedbackFacultyInfo> feedbackFacultyInfoList, final List<FeedBack> subFeedBackQueList) {
        int i, j;
        svForFaculty.setVisibility(View.VISIBLE);
        llForFaculty.setVisibility(View.VISIBLE);
        // Fresh lists on every build, so indexes always match the blocks now on screen.
        simpleRatingBarsList = new ArrayList<>();
        editTextSubSubQList = new ArrayList<>();
        facultyIdList = new ArrayList<>();
        facultySubQuesId = new ArrayList<>();
        fContentIdList = new ArrayList<>();
        fIsRequiredList = new ArrayList<>();
        checkBoxesRatingNAList = new ArrayList<>();
        checkBoxesSuggestionNAList = new ArrayList<>();
        facultyEntryType = new ArrayList<>();

        // Outer loop over faculties; the inner loop below adds one inflated block per sub-question
        // and one entry to each parallel list.
        for (i = 0; i < feedbackFacultyInfoList.size(); i++) {
            final List<FeedbackFacultyInfo.SubQuestion> subQuestionList = feedbackFacultyInfoList.get(i).getSubQuestionList();
            // create main view
            LinearLayout ll_parent = new LinearLayout(getActivity());
            LinearLayout.LayoutParams lpRLl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_parent.setOrientation(LinearLayout.VERTICAL);
            ll_parent.setLayoutParams(lpRLl);

            // To Add Serial No and Name
            LinearLayout ll_child_h = new LinearLayout(getActivity());
            LinearLayout.LayoutParams lpRlHorizontal = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_child_h.setOrientation(LinearLayout.HORIZONTAL);
            ll_child_h.setLayoutParams(lpRlHorizontal);
            TextView textViewFacultyNo = new TextView(getActivity());
            LinearLayout.LayoutParams lpRSrNo = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lpRSrNo.setMargins(4, 4, 4, 4);
            textViewFacultyNo.setLayoutParams(lpRSrNo);
            textViewFacultyNo.setTextSize(14);
            textViewFacultyNo.setTypeface(textViewFacultyNo.getTypeface(), Typeface.BOLD);
            textViewFacultyNo.setTextColor(Color.BLUE);
            // Faculty numbers start at 1 for display, from the loop index i.
            textViewFacultyNo.setText((i + 1) + "");
            ll_child_h.addView(textViewFacultyNo);
            TextView textViewFacultyName = new TextView(getActivity());
            LinearLayout.LayoutParams lpRFacultyName = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lpRFacultyName.setMargins(4, 4, 4, 4);
            textViewFacultyName.setTextSize(14);
            textViewFacultyName.setTextColor(Color.BLACK);
            textViewFacultyName.setLayoutParams(lpRFacultyName);

            //set Txt
            textViewFacultyName.setText(feedbackFacultyInfoList.get(i).getFacultyEName());
            ll_child_h.addView(textViewFacultyName);
            // The number and name row is added straight to llForFaculty, then the content line
            // inside ll_parent, so each faculty shows name, content, then its sub-question blocks.
            llForFaculty.addView(ll_child_h);

            // To Add Content
            TextView textViewFacultyContent = new TextView(getActivity());
            LinearLayout.LayoutParams llRFacultycontent = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textViewFacultyContent.setLayoutParams(llRFacultycontent);
            textViewFacultyContent.setTextSize(14);
            llRFacultycontent.setMargins(4, 4, 4, 8);
            textViewFacultyContent.setTextSize(13);
            textViewFacultyContent.setTextColor(Color.DKGRAY);
            textViewFacultyContent.setLayoutParams(llRFacultycontent);
            textViewFacultyContent.setText(feedbackFacultyInfoList.get(i).getContent());
            ll_parent.addView(textViewFacultyContent);

            // Add parent in linear view
            llForFaculty.addView(ll_parent);

            LinearLayout ll_child_sub_que_rating = new LinearLayout(getActivity());
            LinearLayout.LayoutParams lpRLlChildsubQueR = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lpRLlChildsubQueR.setMargins(4, 4, 4, 4);
            ll_child_sub_que_rating.setLayoutParams(lpRLlChildsubQueR);
            ll_child_sub_que_rating.setOrientation(LinearLayout.VERTICAL);

            for (j = 0; j < subQuestionList.size(); j++) {
                LinearLayout ll_childs_que_rating = new LinearLayout(getActivity());
                LinearLayout.LayoutParams lpRLav = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lpRLav.setMargins(2, 2, 2, 2);
                ll_childs_que_rating.setLayoutParams(lpRLav);
                ll_childs_que_rating.setOrientation(LinearLayout.VERTICAL);

                // Each block holds both a rating section and a suggestion section; the entry type
                // below decides which section is visible.
                final View ratingView = LayoutInflater.from(getActivity()).inflate(R.layout.my_custom_faculty_sub_que, null);
                final LinearLayout llf = (LinearLayout) ratingView.findViewById(R.id.ratingLLF);
                TextView tvFSubQNo = (TextView) ratingView.findViewById(R.id.tvFSNo);
                tvFSubQNo.setText(subQuestionList.get(j).getSrNo());
                TextView subQuestionF = (TextView) ratingView.findViewById(R.id.tvFTitle);
                subQuestionF.setText(subQuestionList.get(j).geteFeedBackQuestion());
                final CheckBox check_box_na = (CheckBox) ratingView.findViewById(R.id.check_box_rating_na_mcfsq);
                final LinearLayout ll_sub_fsb_que = (LinearLayout) ratingView.findViewById(R.id.suggestionLLF);
                TextView suggestionSerialNo = (TextView) ratingView.findViewById(R.id.sgtnSerialNoF);
                // Suggestion rows are numbered 1, 2, 3 from j, while rating rows show the stored
                // serial number.
                suggestionSerialNo.setText((j + 1) + "");
                TextView subQ_Suggestion_F = (TextView) ratingView.findViewById(R.id.sgtnQuestionF);
                subQ_Suggestion_F.setText(subQuestionList.get(j).geteFeedBackQuestion());

                final EditText editText = (EditText) ratingView.findViewById(R.id.editTextSgtn);
                final SimpleRatingBar simpleRatingBar = (SimpleRatingBar) ratingView.findViewById(R.id.simpleRatingBarF);
                final CheckBox check_box_suggestion_na = (CheckBox) ratingView.findViewById(R.id.check_box_suggestion_na_mcfsq);
                // Added directly to the faculty container, right after that faculty's content
                // line.
                llForFaculty.addView(ratingView);
                // Entry type 1 shows only the suggestion section with its N.A. box; every other
                // type shows the rating section. Each N.A. box is visible only where the
                // sub-question allows N.A.
                if (subQuestionList.get(j).getEntryType() == 1) {
                    // Entry type one has only a suggestion.
                    if(subQuestionList.get(j).getIsNotApplicable() == 1){
                        check_box_suggestion_na.setVisibility(View.VISIBLE);
                    }else {
                        check_box_suggestion_na.setVisibility(View.GONE);
                    }
                    llf.setVisibility(View.GONE);
                    ll_sub_fsb_que.setVisibility(View.VISIBLE);
                } else {
                    if(subQuestionList.get(j).getIsNotApplicable() == 1){
                        check_box_na.setVisibility(View.VISIBLE);
                    }else {
                        check_box_na.setVisibility(View.GONE);
                    }
                    llf.setVisibility(View.VISIBLE);
                    ll_sub_fsb_que.setVisibility(View.GONE);
                }

                // All appends happen together for each pair, keeping the lists the same length and
                // aligned by index.
                facultyIdList.add(feedbackFacultyInfoList.get(i).getFacultyId());
                simpleRatingBarsList.add(simpleRatingBar);
                editTextSubSubQList.add(editText);
                facultySubQuesId.add(subQuestionList.get(j).getFeedBackId());
                fContentIdList.add(feedbackFacultyInfoList.get(i).getContentId());
                fIsRequiredList.add(subQuestionList.get(j).getIsRequired());
                checkBoxesRatingNAList.add(check_box_na);
                checkBoxesSuggestionNAList.add(check_box_suggestion_na);
                facultyEntryType.add(subQuestionList.get(j).getEntryType());

                // Checking N.A. zeroes and hides the bar, and unchecking shows it again with
                // rating 0, so a previous rating is not restored.
                check_box_na.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(check_box_na.isChecked()){
                            simpleRatingBar.setRating(0);
                            simpleRatingBar.setVisibility(View.GONE);
                        }else {
                            simpleRatingBar.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Restores one saved faculty answer into its bar, text box and N.A. box, matched on faculty,
     * content, sub-question and week. With no saved row the views stay as freshly inflated.
     */
    private void getOldRatingOnFacultySubQue(final CheckBox check_box_na,String facultyId, final String subQuestionId, SimpleRatingBar subSubRatingBar, EditText subSubEditText, String fContentId) {

        mySqliteDatabase = new MySqliteDatabase(getActivity());
        SQLiteDatabase sqLiteDatabase = mySqliteDatabase.getWritableDatabase();
        // The four keys are the same ones finalySaveFacultyRatingValueData uses, so a saved answer
        // is found again for the same faculty and content.
        Cursor cFacultyGridRating = sqLiteDatabase.rawQuery("Select ttfsf_rating,ttfsf_value from tbl_tp_faculty_submit_feedback " + "where ttfsf_faculty_id=? and tttsf_content_id=? and ttfsf_id=? and tttsf_week=?", new String[]{facultyId, fContentId, subQuestionId, weekId});

        if (cFacultyGridRating.moveToFirst()) {
            // setChecked does not fire the box's OnClickListener, so the bar is zeroed and hidden
            // here by hand to match what a user click would do.
            if(cFacultyGridRating.getInt(0) == 9){
                // Rating 9 means N.A. was checked.
                check_box_na.setChecked(true);
                subSubRatingBar.setRating(0);
                subSubRatingBar.setVisibility(View.GONE);
                if(cFacultyGridRating.getString(1) != null) {
                    subSubEditText.setText(cFacultyGridRating.getString(1));
                }
            }else {
                // Read as a float, so a saved value such as 3.0 is restored exactly.
                subSubRatingBar.setRating(cFacultyGridRating.getFloat(0));
                if(cFacultyGridRating.getString(1) != null) {
                    subSubEditText.setText(cFacultyGridRating.getString(1));
                }
            }
            System.out.println("cc.getFloat(0) " + cFacultyGridRating.getFloat(0));
        }
        cFacultyGridRating.close();
        sqLiteDatabase.close();
        mySqliteDatabase.close();

    }

    /**
     * Shows the header's serial number and question text, makes the grid area visible and hands
     * gridDataList to EntryTypeZeroCustom, which builds the rows inside llForEntryTypeZero.
     */
    public void setDataOnList(final List<FeedBack> gridDataList) {
        textViewSerialNo.setText(list.get(listPosition).getSrNo());

        if (HomeFragment.currentLanguageSelect == 2) {
            textViewQuestion.setText(list.get(listPosition).geteFeedBackQuestion());
        } else {
            textViewQuestion.setText(list.get(listPosition).gethFeedBackQuestion());
        }
        ratingBar.setVisibility(View.GONE);
        subHeaderListView.setVisibility(View.VISIBLE);
        svForEntryTypeZero.setVisibility(View.VISIBLE);
        // EntryTypeZeroCustom keeps the row views and ids in static lists, which saveMultiRating
        // reads back when the question is saved.
        EntryTypeZeroCustom entryTypeZeroCustom = new EntryTypeZeroCustom(getActivity(), gridDataList, llForEntryTypeZero);
        entryTypeZeroCustom.createView();
    }

    /**
     * Saves the answers of the question at postion and returns true when a required answer is
     * missing. Types 0 and 5 first write the header row, then save their sub-answers; all other
     * types validate and write the single answer.
     */
    public boolean saveFeedbackInDb(List<FeedBack> list, int postion) {
        boolean vflag = false;

        if (list.get(postion).getEntryType() == 0) {
            // If a Questions EntryType 0 and more then one sub questions was there.
            finallyFeedbackSave(this.list.get(postion).getFeedBackId(), 0, etSuggestion.getText().toString());
            // The header row is written before the sub-rows are checked, so it exists even if a
            // required sub-answer is missing.
            vflag = saveMultiRating(list);
        } else if (list.get(postion).getEntryType() == 5) {
            // If Questions was subquestion entry type is 5 and Faculty wise also ratting was there.
            finallyFeedbackSave(this.list.get(postion).getFeedBackId(), 0, "");
            // Header gets rating 0 and empty text; the faculty answers go to their own table.
            vflag = saveRatingWithFaculty();
        } else {

            // The bar is visible after entryTypeTwo and hidden after entryTypeOne, so its
            // visibility decides whether a rating or a text is required.
            if (ratingBar.getVisibility() == View.VISIBLE) {
                // A checked N.A. box skips the required check and is saved as rating 9.
                if (list.get(postion).getIsRequired() == 1 && !check_box_na_ffbq.isChecked()) {
                    // Math.round turns the float into a whole star count; with step size 1 the
                    // values are 0 to 5, and 0 means no star was chosen.
                    if (Math.round(ratingBar.getRating()) == 0) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.pleaseEnterRating), Toast.LENGTH_SHORT).show();
                        vflag=true;
                    }
                }
            } else {
                // Without a visible bar only the text is checked; empty text on a required
                // question fails.
                if (list.get(postion).getIsRequired() == 1) {
                    if (etSuggestion.getText() == null || etSuggestion.getText().toString().equals("")) {
                        Toast.makeText(getActivity(), "Please Give Suggestion.!", Toast.LENGTH_LONG).show();
                        vflag=true;
                    }
                }
            }
            // The answer is written whether or not the check above passed. A visible bar stores 9
            // when N.A. is checked and the star value otherwise, and a hidden bar stores 0, for
            // example 4 stars saved as rating 4.0 with the typed text.
            finallyFeedbackSave(list.get(postion).getFeedBackId(), ratingBar.getVisibility() == View.VISIBLE ? (check_box_na_ffbq.isChecked() ? 9 : ratingBar.getRating()) : 0, etSuggestion.getText().toString());
        }
        return vflag;
    }

    /**
     * Validates and upserts every faculty and sub-question answer in index order. It stops at the
     * first required row that is empty and returns true; rows before it are already written.
     * Returns false when all rows pass or no blocks were built.
     */
    private boolean saveRatingWithFaculty() {
        if (simpleRatingBarsList != null) {
            for (int i = 0; i < simpleRatingBarsList.size(); i++) {
                // The float is turned into text, for example 3.0f becomes "3.0" and an untouched
                // bar gives "0.0", which the required check compares against.
                String fRating = simpleRatingBarsList.get(i).getRating() + "";
                String fValue = editTextSubSubQList.get(i).getText().toString();

                // Rating rows: a checked N.A. box stores "9.0"; otherwise a required row needs a
                // rating above 0.
                if (facultyEntryType.get(i) != 1) {
                    System.out.println("checkBoxesRatingNAList " + checkBoxesRatingNAList.size()+" visiblity "+checkBoxesRatingNAList.get(i).isChecked());
                    if(checkBoxesRatingNAList.get(i).isChecked()){
                        finalySaveFacultyRatingValueData(i, "9.0", fValue);
                    }else{
                    if (fIsRequiredList.get(i) == 1) {
                        if (fRating.equals("0.0")) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.pleaseEnterRating), Toast.LENGTH_SHORT).show();
                            // Returns at once, so later rows are left unsaved until the next
                            // attempt.
                            return true;
                        } else {
                            finalySaveFacultyRatingValueData(i, fRating, fValue);
                        }
                    } else {
                        finalySaveFacultyRatingValueData(i, fRating, fValue);
                    }
                }
                } else {
                    // Suggestion-only rows are saved only while their EditText reports VISIBLE.
                    // The rating written for them is whatever the hidden bar holds, or "9.0" while
                    // their N.A. box is checked.
                    if (editTextSubSubQList.get(i).getVisibility() == View.VISIBLE) {
                        // Entry Type is 1 than required
                        if (checkBoxesSuggestionNAList.get(i).isChecked()) {
                            finalySaveFacultyRatingValueData(i, "9.0", fValue);
                        } else if (fIsRequiredList.get(i) == 1) {
                            if (fValue.equals("")) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.pleaseEnterSuggestion), Toast.LENGTH_SHORT).show();
                                return true;
                            } else {
                                finalySaveFacultyRatingValueData(i, fRating, fValue);
                            }
                        } else {
                            finalySaveFacultyRatingValueData(i, fRating, fValue);
                        }
                    }
                }

            }
            // Reached after every row passed or was skipped.
            return false;
        } else {
            return false;
        }
    }

    /**
     * Upserts one faculty answer. The existing-row lookup and the update match faculty, content,
     * question id and week, which the insert also records. fRating is concatenated into the
     * UPDATE; every caller passes either a float rendered with + "" or the literal "9.0".
     */
    private void finalySaveFacultyRatingValueData(int i, String fRating, String fValue) {
        System.out.println("Final Save " + fRating + " Value " + fValue);
        mySqliteDatabase = new MySqliteDatabase(getActivity());
        SQLiteDatabase sqLiteDatabase = mySqliteDatabase.getWritableDatabase();

        // Existing-row check on the four keys decides between update and insert.
        Cursor cFacultyData = sqLiteDatabase.rawQuery("Select * from tbl_tp_faculty_submit_feedback where ttfsf_faculty_id=? and tttsf_content_id=? and ttfsf_id=? and tttsf_week=?", new String[]{facultyIdList.get(i), fContentIdList.get(i), facultySubQuesId.get(i), weekId});

        if (cFacultyData.moveToFirst()) {
            sqLiteDatabase.execSQL("Update tbl_tp_faculty_submit_feedback SET ttfsf_rating=" + fRating + ",ttfsf_value=? where ttfsf_faculty_id=? and tttsf_content_id=? and ttfsf_id = ? and tttsf_week=?", new Object[]{fValue, facultyIdList.get(i), fContentIdList.get(i), facultySubQuesId.get(i), weekId});
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("ttfsf_id", facultySubQuesId.get(i));
            contentValues.put("ttfsf_rating", fRating);
            contentValues.put("ttfsf_value", fValue);
            contentValues.put("ttfsf_faculty_id", facultyIdList.get(i));
            contentValues.put("tttsf_content_id", fContentIdList.get(i));
            contentValues.put("tttsf_week", weekId);
            // Insert stores the rating as the string given, such as "3.0" or "9.0".
            sqLiteDatabase.insert("tbl_tp_faculty_submit_feedback", null, contentValues);
        }
        cFacultyData.close();
        System.out.println("f cursor size " + cFacultyData.getCount());

        sqLiteDatabase.close();
        mySqliteDatabase.close();
    }

    /**
     * Saves the rows of an entry-type-0 grid from the static lists in EntryTypeZeroCustom. The
     * entry type at index 1 of suEntryTypeListETZC picks one mode for every row: type 1 saves text
     * only with rating 0, anything else saves ratings and text. Returns true on the first missing
     * required answer.
     */
    public boolean saveMultiRating(List<FeedBack> list) {

        if (EntryTypeZeroCustom.suEntryTypeListETZC.get(1) == 1) {
            // Only suggestion there .. Entry type is 1..
            System.out.println("EntryTypeZeroCustom.ratingBarList is Empty " + EntryTypeZeroCustom.ratingBarList.isEmpty());
            // With no suggestion list, the method falls through to the final return false without
            // saving anything.
            if (EntryTypeZeroCustom.etSuggestionList != null) {
                for (int i = 0; i < EntryTypeZeroCustom.etSuggestionList.size(); i++) {
                    System.out.println("suggestion--> " + EntryTypeZeroCustom.etSuggestionList.get(i).getText().toString());

                    // Required rows need non-empty text; rows that are not required are saved as
                    // they are, including empty text.
                    if (EntryTypeZeroCustom.isRequiredList.get(i) == 1) {
                        // 1 means Answer is Required.
                        if (EntryTypeZeroCustom.etSuggestionList.get(i).getText().toString().equals("") || EntryTypeZeroCustom.etSuggestionList.get(i).getText() == null) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.pleaseEnterSuggestion), Toast.LENGTH_SHORT).show();
                            return true;
                        } else {
                            finallyFeedbackSave(EntryTypeZeroCustom.feedBackId.get(i), 0, EntryTypeZeroCustom.etSuggestionList.get(i).getText().toString());
                        }
                    } // 0 means Answer is not required.
                    else {
                        finallyFeedbackSave(EntryTypeZeroCustom.feedBackId.get(i), 0, EntryTypeZeroCustom.etSuggestionList.get(i).getText().toString());
                    }
                    System.out.println("etValue " + EntryTypeZeroCustom.etSuggestionList.get(i).getText().toString());
                }
               // All rows passed and were written.
               return false;
            }
        } else {
            //Entry Type is 2 having  SubQuestions and their Rating Bars.
            if (EntryTypeZeroCustom.ratingBarList != null) {
                // An empty rating list means no rows to check, and the header saved by the caller
                // is the only write.
                if (EntryTypeZeroCustom.ratingBarList.isEmpty()) {
                    return false;
                }
                for (int i = 0; i < EntryTypeZeroCustom.ratingBarList.size(); i++) {
                    System.out.println("Sub Rating--> " + EntryTypeZeroCustom.ratingBarList.get(i).getRating());

                    // A checked N.A. box saves 9 for this row without looking at the required flag
                    // or the bar.
                    if(EntryTypeZeroCustom.checkBoxesRatingEntryTypeZeroList.get(i).isChecked()){
                        finallyFeedbackSave(EntryTypeZeroCustom.feedBackId.get(i),9, EntryTypeZeroCustom.etSuggestionList.get(i).getText().toString());
                    }else {
                        if (EntryTypeZeroCustom.isRequiredList.get(i) == 1) {
                            // 1 means Answer is Required.

                            if ((int) EntryTypeZeroCustom.ratingBarList.get(i).getRating() == 0 || EntryTypeZeroCustom.ratingBarList.get(i).getRating() == 0) {
                                // A required row whose bar is 0 stops the loop; earlier rows are
                                // already saved.
                                Toast.makeText(getActivity(), getResources().getString(R.string.pleaseEnterRating), Toast.LENGTH_SHORT).show();
                                return true;
                            } else {
                                finallyFeedbackSave(EntryTypeZeroCustom.feedBackId.get(i), EntryTypeZeroCustom.ratingBarList.get(i).getRating(), EntryTypeZeroCustom.etSuggestionList.get(i).getText().toString());
                            }
                        } // 0 means Answer is not required.
                        else {
                            finallyFeedbackSave(EntryTypeZeroCustom.feedBackId.get(i), EntryTypeZeroCustom.ratingBarList.get(i).getRating(), EntryTypeZeroCustom.etSuggestionList.get(i).getText().toString());
                        }
                    }
                }
            }
        }
        // Also reached when the suggestion list is null in text mode, or the rating list is null
        // in rating mode, with nothing saved.
        return false;
    }


    /**
     * Upserts one row of tbl_tp_submit_feedback keyed by question id and week. An existing row
     * gets the new rating and text; otherwise a row is inserted with both.
     */
    public void finallyFeedbackSave(String fId, float fRating, String fValue) {
        System.out.println("save feedBackId " + fId + " rating " + fRating + " value " + fValue);
        mySqliteDatabase = new MySqliteDatabase(getActivity());
        SQLiteDatabase sqLiteDatabase = mySqliteDatabase.getWritableDatabase();

        Cursor cSubHSubmitData = sqLiteDatabase.rawQuery("Select ttsf_id from tbl_tp_submit_feedback where ttsf_id=? and ttsf_week=?", new String[]{fId, weekId});

        if (cSubHSubmitData.moveToFirst()) {
            // The float is concatenated into the SQL, so 4f becomes ttsf_rating=4.0 and the N.A.
            // marker 9 becomes 9.0; the text and keys are bound.
            sqLiteDatabase.execSQL("Update tbl_tp_submit_feedback SET ttsf_rating=" + fRating + ",ttsf_value=? where ttsf_id = ? and ttsf_week=?", new Object[]{fValue, fId, weekId});
            System.out.println("value " + fValue + " Updated-->");
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("ttsf_id", fId);
            // The insert path passes the float to ContentValues instead of concatenating it.
            contentValues.put("ttsf_rating", fRating);
            contentValues.put("ttsf_value", fValue);
            contentValues.put("ttsf_week", weekId);


            sqLiteDatabase.insert("tbl_tp_submit_feedback", null, contentValues);
            System.out.println("value " + fValue + "Inserted-->");
        }
        mySqliteDatabase.close();
        sqLiteDatabase.close();
        cSubHSubmitData.close();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items added by the activity or other fragments so that only this fragment's menu
        // shows.
        if (menu != null) {
            menu.clear();
        }
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fbq_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home item leads to homeRequest; every item is also passed to the superclass.
        if (item.getItemId() == R.id.fbQHome) {
            homeRequest();
        }
        return super.onOptionsItemSelected(item);
    }

    public void homeRequest() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
        }
        Bundle bundle = new Bundle();
        new HomeFMActivity().displayFragment(0, bundle);
    }

    /**
     * Moves back one question and renders it; the caller has already saved the current one and
     * checked that listPosition is above 0.
     */
    public void showQuestionOnBackButton() {
        listPosition--;
        setOnView();
    }

    /**
     * Builds the request from both answer tables for the week and hands it to uploadOnServer. The
     * map names a stored procedure, an XML name and parameter, and carries the answer rows as a
     * JSON array string in xmlvalue.
     */
    public void uploadOnServerAPIcall() {
        Calendar calendar = Calendar.getInstance();
        String currentDate = new SimpleDateFormat("yyyy/MM/dd").format(calendar.getTime());
        System.out.println("currentDate "+currentDate);

        // Keys and values here form the request body sent by AQuery; the API key comes from string
        // resources.
        final Map<String, Object> params = new HashMap<>();

        params.put("Domain", "yojnaacademy");
        params.put("isonline", 1);
        params.put("Procedurename", "TrainingPlan.TP_Save_apk_Participant_Feedback");
        params.put("TableIndex", 0);
        params.put("APIKEY", getResources().getString(R.string.API_KEY));

        // Parameters holds a single JSON object with training id, participant id, feedback date
        // and week.
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("@TrainingId", sessionManager.getTrainingId());
            jsonObject.put("@ParticipantId", sessionManager.getUserId());
            jsonObject.put("@FeedbackDate", Common.tpCurrentDate());
            jsonObject.put("@weekId", weekId);

            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("Parameters", jsonArray.toString());
        params.put("XMLName", "ParticipantsFeedback");
        params.put("xmlparam", "@ParticipantsFeedbackXml");

        JSONArray jsonArrayXml = new JSONArray();
        mySqliteDatabase = new MySqliteDatabase(getActivity());
        SQLiteDatabase sqLiteDatabase = mySqliteDatabase.getWritableDatabase();

        // Every general answer saved for the week is sent, including header rows written with
        // rating 0.
        Cursor cSubmitFeedback = sqLiteDatabase.rawQuery("Select ttsf_id,ttsf_rating,ttsf_value from tbl_tp_submit_feedback where ttsf_week=?", new String[]{weekId});

        if (cSubmitFeedback.moveToFirst()) {
            do {
                JSONObject jsonObjectSubmitFeedback = new JSONObject();
                try {
                    jsonObjectSubmitFeedback.put("FEEDBACKID", cSubmitFeedback.getString(0));
                    // A stored rating of 6 is sent as 9; any other rating is sent as the cursor's
                    // text.
                    if(cSubmitFeedback.getInt(1) == 6){
                        jsonObjectSubmitFeedback.put("FEEDBACKANSWER_GRD", 9);
                    }else {
                        jsonObjectSubmitFeedback.put("FEEDBACKANSWER_GRD", cSubmitFeedback.getString(1));
                    }
                    // The text field is left out when the stored value is null.
                    if (cSubmitFeedback.getString(2) != null) {
                        jsonObjectSubmitFeedback.put("FEEDBACKANSWER_TXT", cSubmitFeedback.getString(2));
                    }
                    jsonObjectSubmitFeedback.put("PARTICIPANTID", sessionManager.getUserId());
                    // Each row gets a new entry id from Common.unikId, plus the participant id
                    // from the session.
                    jsonObjectSubmitFeedback.put("FEEDBACKENTRYID", Common.unikId());
                    jsonArrayXml.put(jsonObjectSubmitFeedback);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (cSubmitFeedback.moveToNext());
        } else {
            System.out.println(getResources().getString(R.string.please_give_rating_and_suggestion));
        }
        cSubmitFeedback.close();
        // Faculty answers are added to the same JSON array after the general ones, each also
        // carrying faculty and content ids.
        Cursor cFacultyData = sqLiteDatabase.rawQuery("Select ttfsf_id,ttfsf_rating,ttfsf_value,ttfsf_faculty_id,tttsf_content_id from tbl_tp_faculty_submit_feedback where tttsf_week=?", new String[]{weekId});
        if (cFacultyData.moveToFirst()) {
            do {
                JSONObject jsonObjectFacultyFeedback = new JSONObject();
                try {
                    jsonObjectFacultyFeedback.put("FEEDBACKID", cFacultyData.getString(0));
                    // Same rule as for general answers: 6 is sent as 9; otherwise the rating is
                    // sent as an integer.
                    if(cFacultyData.getInt(1) == 6){
                        jsonObjectFacultyFeedback.put("FEEDBACKANSWER_GRD", 9 );
                    }else {
                        jsonObjectFacultyFeedback.put("FEEDBACKANSWER_GRD", cFacultyData.getInt(1));
                    }
                    if (cFacultyData.getString(2) != null) {
                        jsonObjectFacultyFeedback.put("FEEDBACKANSWER_TXT", cFacultyData.getString(2));
                    }
                    jsonObjectFacultyFeedback.put("FACULTYID", cFacultyData.getString(3));
                    jsonObjectFacultyFeedback.put("CONTENTID", cFacultyData.getString(4));
                    jsonObjectFacultyFeedback.put("FEEDBACKENTRYID", Common.unikId());
                    jsonObjectFacultyFeedback.put("PARTICIPANTID", sessionManager.getUserId());
                    System.out.println("xml Rating "+cFacultyData.getString(1)+" Content Id "+cFacultyData.getString(4)+" FacultyId "+cFacultyData.getString(3));
                    jsonArrayXml.put(jsonObjectFacultyFeedback);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (cFacultyData.moveToNext());

            System.out.println("cFacultyData size " + cFacultyData.getCount());
        }
        cFacultyData.close();
        // xmlvalue is an empty JSON array when neither table has rows for the week; the request is
        // sent anyway.
        params.put("xmlvalue", jsonArrayXml.toString());
        params.put("CreatedOnParameter", "");
        System.out.println("jsonArrayXmlValue length " + jsonArrayXml.length());

        // The payload is fully built before the database is closed.
        uploadOnServer(params);
        mySqliteDatabase.close();
        sqLiteDatabase.close();
    }


    /**
     * Sends params to the Save_Data_WITH_XML endpoint under the base URL from resources and
     * handles the reply in the callback.
     */
    public void uploadOnServer(Map<String, Object> params) {
        String url = getResources().getString(R.string.rcvpUrl)+"Save_Data_WITH_XML";
        System.out.println("Url " + url);
        // With a params map AQuery sends a POST and calls back on the main thread, so the toasts
        // and back-stack pops below run on the UI thread.
        aQuery.ajax(url, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String html, AjaxStatus status) {
                super.callback(url, html, status);
                // A null body means no usable reply, shown as the server-busy message.
                if (html != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(html);
                        // The reply is expected as a JSON array whose first object carries status
                        // and msg.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String strStatus = jsonObject.optString("status");
                        System.out.println("uploadOnServer status " + strStatus+" "+jsonArray.toString());

                        // Only the exact strings Success and Error are handled; any other status
                        // gives no feedback.
                        if (strStatus.equals("Success")) {
                            Toast.makeText(getActivity(), "Successfully Uploaded!", Toast.LENGTH_SHORT).show();
                            // Two pops through the static fragmentManager leave this screen and
                            // the one beneath it.
                            fragmentManager.popBackStack();
                            fragmentManager.popBackStack();
                        } else if (strStatus.equals("Error")) {
                            System.out.println("Msg " + jsonObject.optString("msg"));
                            Toast.makeText(getActivity(), "" + jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    System.out.println("NullObject..!");
                    Toast.makeText(getActivity(), getResources().getString(R.string.serverBuzyError), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showPrpgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Process");
        progressDialog.show();

    }

    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }
}
