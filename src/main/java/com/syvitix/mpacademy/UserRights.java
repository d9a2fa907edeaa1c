/*
 * Answers whether the local user-rights table grants view or insert access for a form. Each check
 * opens the SQLite database through MySqliteDatabase, reads one column of the first row whose
 * ttur_form_id matches, and returns true only when that value is 1. Every other case returns
 * false, including no matching row. Both methods close the cursor and both database handles before
 * every return, so calls share no open state.
 */
package com.syvitix.mpacademy;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvitix.mpacademy.database.MySqliteDatabase;

public class UserRights {
    public static boolean checkViewRights(Context context, int formId, String transactionMonth) {
        MySqliteDatabase mySqliteDatabase;
        SQLiteDatabase sqLiteDatabase;
        mySqliteDatabase = new MySqliteDatabase(context);
        sqLiteDatabase = mySqliteDatabase.getWritableDatabase();
        // formId is an int, so the concatenated query stays a plain number comparison; if several
        // rows share the id, only the first one the cursor returns is read.
        String queryTTURViewRight = "Select ttur_view_right from tbl_tp_user_rights where ttur_form_id=" + formId;
        Cursor crQuery = sqLiteDatabase.rawQuery(queryTTURViewRight, null);

        // An empty result makes moveToFirst false, which falls through to the closing steps and a
        // false result.
        if (crQuery.moveToFirst()) {
            int viewRight = crQuery.getInt(0);

            if (viewRight == 1) {
                crQuery.close();
                sqLiteDatabase.close();
                mySqliteDatabase.close();
                return true;
            }
        }
        crQuery.close();
        sqLiteDatabase.close();
        mySqliteDatabase.close();
        return false;
    }


    public static boolean checkInsertRight(Context context, int formId,String transactionMonth) {
        MySqliteDatabase mySqliteDatabase;
        SQLiteDatabase sqLiteDatabase;
        mySqliteDatabase = new MySqliteDatabase(context);
        sqLiteDatabase = mySqliteDatabase.getWritableDatabase();
        String queryTTURViewRight = "Select ttur_insert_right from tbl_tp_user_rights where ttur_form_id=" + formId;
        Cursor crQuery = sqLiteDatabase.rawQuery(queryTTURViewRight, null);
        // The same first-row rule applies here, reading ttur_insert_right instead of
        // ttur_view_right.
        if (crQuery.moveToFirst()) {
            int insertRight = crQuery.getInt(0);
            if (insertRight == 1) {
                crQuery.close();
                sqLiteDatabase.close();
                mySqliteDatabase.close();
                return true;
            }
        }
        crQuery.close();
        sqLiteDatabase.close();
        mySqliteDatabase.close();
        return false;
    }

}
