/*
 * Owns the app's local SQLite file: the helper opens it at schema version 7, builds nine tables on
 * first creation and, for a file from an older version, adds one column on upgrade. Each table and
 * column created below has a matching public string constant that other code can use to build
 * queries, but the CREATE statements spell the names literally, so a rename must change both
 * places. The Android base class chooses the callback: onCreate when the file does not exist,
 * onUpgrade when its stored version is below 7, and neither otherwise.
 */
package com.syvitix.mpacademy.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

public class MySqliteDatabase extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 7;
    // Database Name
    private static final String DATABASE_NAME = "mTrainingErpDB";
    /**
     * Kept only so that onCreate can show a Toast when table creation fails.
     */
    Context context;

    // User info table name
    public static final String tbl_tp_user_info = "tbl_tp_user_info";
    /**
     * Each constant's value is identical to the column name in the matching CREATE statement, so a
     * constant can be passed straight to query, insert or update calls.
     */
    public static final String ttui_id = "ttui_id";
    public static final String ttui_start_date = "ttui_start_date";
    public static final String ttui_end_date = "ttui_end_date";
    public static final String ttui_training_id = "ttui_training_id";
    public static final String ttui_type = "ttui_type";
    public static final String ttui_training_code = "ttui_training_code";


    /**
     * Its order, type, entry type and the two flag columns are declared NUMBER. SQLite gives that
     * declared type NUMERIC affinity, so an inserted string such as "3" is stored as the integer
     * 3.
     */
    public static final String tbl_tp_feedback_question = "tbl_tp_feedback_question";
    public static final String ttfq_effective_date = "ttfq_effective_date";
    public static final String ttfq_id = "ttfq_id";
    public static final String ttfq_h_question = "ttfq_h_question";
    public static final String ttfq_e_question = "ttfq_e_question";
    public static final String ttfq_order = "ttfq_order";
    public static final String ttfq_type = "ttfq_type";
    public static final String ttfq_entry_type = "ttfq_entry_type";
    public static final String ttfq_sr_no = "ttfq_sr_no";
    public static final String ttfq_faculty_e_name = "ttfq_faculty_e_name";
    public static final String ttfq_faculty_h_name = "ttfq_faculty_h_name";
    public static final String ttfq_faculty_id = "ttfq_faculty_id";
    public static final String ttfq_content = "ttfq_content";
    public static final String ttfq_content_id = "ttfq_content_id";
    public static final String ttfq_training_id = "ttfq_training_id";
    public static final String ttfq_week = "ttfq_week";
    public static final String ttfq_is_required = "ttfq_is_required";
    public static final String ttfq_is_not_applicable = "ttfq_is_not_applicable";


    /**
     * The rating and the three flag columns are NUMBER, and the rest are TEXT.
     */
    public static final String tbl_tp_submit_feedback = "tbl_tp_submit_feedback";
    public static final String ttsf_id = "ttsf_id";
    public static final String ttsf_rating = "ttsf_rating";
    public static final String ttsf_value = "ttsf_value";
    public static final String ttsf_date_time = "ttsf_date_time";
    public static final String ttsf_faculty_id = "ttsf_faculty_id";
    public static final String ttsf_week = "ttsf_week";
    public static final String ttsf_is_required = "ttsf_is_required";
    public static final String ttsf_is_not_applicable = "ttsf_is_not_applicable";
    public static final String ttsf_is_complited = "ttsf_is_complited";

    /**
     * Every column here is TEXT, including the dates, times and duration, so any SQL comparison or
     * ORDER BY on them compares strings, not dates or numbers.
     */
    public static final String tbl_tp_time_table = "tbl_tp_time_table";
    public static final String tttt_row_no = "tttt_row_no";
    public static final String tttt_training_id = "tttt_training_id";
    public static final String tttt_h_department_name = "tttt_h_department_name";
    public static final String tttt_e_department_name = "tttt_e_department_name";
    public static final String tttt_training_code = "tttt_training_code";
    public static final String tttt_h_training_day = "tttt_h_training_day";
    public static final String tttt_e_training_day = "tttt_e_training_day";
    public static final String tttt_date = "tttt_date";
    public static final String tttt_training_start_date = "tttt_training_start_date";
    public static final String tttt_training_end_date = "tttt_training_end_date";
    public static final String tttt_time = "tttt_time";
    public static final String tttt_duration = "tttt_duration";
    public static final String tttt_h_training_name = "tttt_h_training_name";
    public static final String tttt_e_training_name = "tttt_e_training_name";
    public static final String tttt_faculty_id = "tttt_faculty_id";
    public static final String tttt_e_faculty_name = "tttt_e_faculty_name";
    public static final String tttt_h_faculty_name = "tttt_h_faculty_name";
    public static final String tttt_faculty_mobile_no = "tttt_faculty_mobile_no";
    public static final String tttt_training_subject = "tttt_training_subject";
    public static final String tttt_download_time = "tttt_download_time";
    public static final String tttt_session_id = "tttt_session_id";
    public static final String tttt_doc_address = "tttt_doc_address";
    public static final String tttt_doc_type = "tttt_doc_type";
    public static final String tttt_cd_id = "tttt_cd_id";
    public static final String tttt_acd_id = "tttt_acd_id";
    public static final String tttt_menu_user_type = "tttt_menu_user_type";

    /**
     * All fifteen columns are TEXT, including the participant counts, so a numeric sort on them
     * needs a cast in the query.
     */
    public static final String tbl_tp_training_data = "tbl_tp_training_data";
    public static final String tttd_start_date = "tttd_start_date";
    public static final String tttd_end_date = "tttd_end_date";
    public static final String tttd_h_sponsor = "tttd_h_sponsor";
    public static final String tttd_e_sponsor = "tttd_e_sponsor";
    public static final String tttd_registered_participant = "tttd_registered_participant";
    public static final String tttd_training_name = "tttd_training_name";
    public static final String tttd_no_of_participant = "tttd_no_of_participant";
    public static final String tttd_details = "tttd_details";
    public static final String tttd_code = "tttd_code";
    public static final String tttd_training_id = "tttd_training_id";
    public static final String tttd_e_course_director = "tttd_e_course_director";
    public static final String tttd_h_course_director = "tttd_h_course_director";
    public static final String tttd_e_associate_course_director = "tttd_e_associate_course_director";
    public static final String tttd_h_associate_course_director = "tttd_h_associate_course_director";
    public static final String tttd_menu_user_type = "tttd_menu_user_type";


    public static final String tbl_tp_faculty_info_feedback = "tbl_tp_faculty_info_feedback";
    public static final String ttfif_faculty_e_name = "ttfif_faculty_e_name";
    public static final String ttfif_faculty_h_name = "ttfif_faculty_h_name";
    public static final String ttfif_faculty_id = "ttfif_faculty_id";
    public static final String ttfif_content = "ttfif_content";
    public static final String ttfif_content_id = "ttfif_content_id";
    public static final String ttfif_training_id = "ttfif_training_id";
    public static final String ttfif_week = "ttfif_week";


    public static final String tbl_tp_week_feedback = "tbl_tp_week_feedback";
    public static final String ttwf_day_count = "ttwf_day_count";
    public static final String ttwf_week_count = "ttwf_week_count";
    public static final String ttwf_week = "ttwf_week";
    public static final String ttwf_is_enable = "ttwf_is_enable";

    /**
     * Two of these constants use the tttsf_ prefix rather than ttfsf_, and the created columns
     * carry the same spelling, so queries must keep the constants exactly as they stand.
     */
    public static final String tbl_tp_faculty_submit_feedback = "tbl_tp_faculty_submit_feedback";
    public static final String ttfsf_id = "ttfsf_id";
    public static final String ttfsf_rating = "ttfsf_rating";
    public static final String ttfsf_value = "ttfsf_value";
    public static final String ttfsf_date_time = "ttfsf_date_time";
    public static final String ttfsf_faculty_id = "ttfsf_faculty_id";
    public static final String tttsf_content_id = "tttsf_content_id";
    public static final String tttsf_week = "tttsf_week";
    public static final String ttfsf_is_required = "ttfsf_is_required";
    public static final String ttfsf_is_not_applicable = "ttfsf_is_not_applicable";
    public static final String ttfsf_is_complited = "ttfsf_is_complited";

    /**
     * All three columns are NUMBER, so they take NUMERIC affinity.
     */
    public static final String tbl_tp_user_rights = "tbl_tp_user_rights";
    public static final String ttur_form_id = "ttur_form_id";
    public static final String ttur_view_right = "ttur_view_right";
    public static final String ttur_insert_right = "ttur_insert_right";


    /**
     * The base constructor only records the name, a null cursor factory (the default cursor) and
     * version 7. The file is opened, created or upgraded on the first getWritableDatabase or
     * getReadableDatabase call, and that is when onCreate or onUpgrade runs.
     */
    public MySqliteDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Runs only when the database file does not exist yet. It executes the nine CREATE statements
     * in order on the handle the helper passes in, and the helper then stamps the file with
     * version 7.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        String sql;
        try {
            System.out.println("DB onCreate()-->");
            // The training code column is created here, so a fresh install already has it and
            // never needs the ALTER in onUpgrade.
            sql = "Create Table tbl_tp_user_info ( " +
                    "ttui_id TEXT, " +
                    "ttui_start_date TEXT, " +
                    "ttui_end_date TEXT, " +
                    "ttui_training_id TEXT, " +
                    "ttui_type TEXT, " +
                    "ttui_training_code TEXT " +
                    " )";
            db.execSQL(sql);

            sql = "Create Table tbl_tp_feedback_question ( " +
                    "ttfq_effective_date TEXT, " +
                    "ttfq_id TEXT, " +
                    "ttfq_h_question TEXT, " +
                    "ttfq_e_question TEXT, " +
                    "ttfq_order NUMBER, " +
                    "ttfq_type NUMBER, " +
                    "ttfq_entry_type NUMBER, " +
                    "ttfq_sr_no TEXT, " +
                    "ttfq_faculty_e_name TEXT, " +
                    "ttfq_faculty_h_name TEXT, " +
                    "ttfq_faculty_id TEXT, " +
                    "ttfq_content TEXT, " +
                    "ttfq_content_id TEXT, " +
                    "ttfq_training_id TEXT, " +
                    "ttfq_week TEXT, " +
                    "ttfq_is_required NUMBER , " +
                    "ttfq_is_not_applicable NUMBER" +
                    " )";
            db.execSQL(sql);

            // The rating and the three flag columns take NUMERIC affinity, and the id and the
            // remaining columns are text.
            sql = "Create Table tbl_tp_submit_feedback ( " +
                    "ttsf_id TEXT PRIMERY KEY, " +
                    "ttsf_rating NUMBER, " +
                    "ttsf_value TEXT, " +
                    "ttsf_date_time TEXT, " +
                    "ttsf_faculty_id TEXT, " +
                    "ttsf_week TEXT , " +
                    "ttsf_is_required NUMBER , " +
                    "ttsf_is_not_applicable NUMBER , " +
                    "ttsf_is_complited NUMBER " +
                    " )";
            db.execSQL(sql);

            sql = "Create Table tbl_tp_time_table ( " +
                    "tttt_row_no TEXT, " +
                    "tttt_training_id TEXT, " +
                    "tttt_h_department_name TEXT, " +
                    "tttt_e_department_name TEXT, " +
                    "tttt_training_code TEXT, " +
                    "tttt_h_training_day TEXT, " +
                    "tttt_e_training_day TEXt, " +
                    "tttt_date TEXT, " +
                    "tttt_training_start_date TEXT, " +
                    "tttt_training_end_date TEXT, " +
                    "tttt_time TEXt, " +
                    "tttt_duration TEXT, " +
                    "tttt_h_training_name TEXT, " +
                    "tttt_e_training_name TEXT," +
                    "tttt_faculty_id TEXT, " +
                    "tttt_e_faculty_name TEXT, " +
                    "tttt_h_faculty_name TEXT, " +
                    "tttt_faculty_mobile_no TEXT, " +
                    "tttt_training_subject TEXT, " +
                    "tttt_download_time TEXT, " +
                    "tttt_session_id TEXT, " +
                    "tttt_doc_address TEXT, " +
                    "tttt_doc_type TEXT, " +
                    "tttt_cd_id TEXT, " +
                    "tttt_acd_id TEXT, " +
                    "tttt_menu_user_type TEXT" +
                    " )";
            db.execSQL(sql);

            sql = "Create Table tbl_tp_training_data ( " +
                    "tttd_start_date TEXT, " +
                    "tttd_end_date TEXT, " +
                    "tttd_h_sponsor TEXT, " +
                    "tttd_e_sponsor TEXT, " +
                    "tttd_registered_participant TEXT, " +
                    "tttd_training_name TEXT, " +
                    "tttd_no_of_participant TEXT, " +
                    "tttd_details TEXT, " +
                    "tttd_code TEXT, " +
                    "tttd_training_id TEXT, " +
                    "tttd_e_course_director TEXT, " +
                    "tttd_h_course_director TEXT, " +
                    "tttd_e_associate_course_director TEXT, " +
                    "tttd_h_associate_course_director TEXT, " +
                    "tttd_menu_user_type TEXT " +
                    " ) ";
            db.execSQL(sql);


            sql = "Create Table tbl_tp_faculty_info_feedback ( " +
                    "ttfif_faculty_e_name TEXT, " +
                    "ttfif_faculty_h_name TEXT, " +
                    "ttfif_faculty_id TEXT, " +
                    "ttfif_content TEXT, " +
                    "ttfif_content_id TEXT, " +
                    "ttfif_training_id TEXT, " +
                    "ttfif_week TEXT " +
                    " )";
            db.execSQL(sql);


            sql = "Create Table tbl_tp_week_feedback ( " +
                    "ttwf_day_count TEXT, " +
                    "ttwf_week_count TEXT, " +
                    "ttwf_week TEXT, " +
                    "ttwf_is_enable NUMBER " +
                    " )";
            db.execSQL(sql);


            // Unlike the rating column in the other submit table, this rating column is declared
            // TEXT, so values are stored as strings.
            sql = "Create Table tbl_tp_faculty_submit_feedback ( " +
                    "ttfsf_id TEXT, " +
                    "ttfsf_rating TEXT, " +
                    "ttfsf_value TEXT, " +
                    "ttfsf_date_time TEXT, " +
                    "ttfsf_faculty_id TEXT, " +
                    "tttsf_content_id TEXT, " +
                    "tttsf_week TEXT , " +
                    "ttfsf_is_required NUMBER , " +
                    "ttfsf_is_not_applicable NUMBER , " +
                    "ttfsf_is_complited NUMBER )";
            db.execSQL(sql);

            sql = "Create table tbl_tp_user_rights ( " +
                    "ttur_form_id NUMBER , " +
                    "ttur_view_right NUMBER, " +
                    "ttur_insert_right NUMBER )";
            db.execSQL(sql);

        } catch (Exception e) {
            // A statement that throws skips every CREATE after it, while tables already made stay
            // in place. Because the exception stops here, the call that opened the database does
            // not fail.
            e.printStackTrace();
            // Uses the context saved by the constructor.
            Toast.makeText(context, "Table not Created..!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any version before 7 gets the training code column. A later version bump needs its own step
     * here, run after this one for a device still on 6 or older.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Logs the version the existing file was stamped with before any step runs.
        System.out.println("DB onUpgrade()-->" + oldVersion);
        // Version 7 added the training code column to the user info table
        if (oldVersion < 7) {
            // SQLite accepts ADD without the COLUMN keyword. Rows already in the table read NULL
            // in the new column until they are written again.
            String sql = "ALTER TABLE tbl_tp_user_info ADD ttui_training_code TEXT ";
            db.execSQL(sql);
        }
    }
}
