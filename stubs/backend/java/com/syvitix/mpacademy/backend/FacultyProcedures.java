/*
 * Part of the backend stand-in (see Backend): the time table edits. It answers the faculty and
 * subject searches of the edit screen (TRG_TTCN_SEARCH_FACULTY, TRG_TTCN_SEARCH_SUBJECT), the save
 * of a session's faculty and subject, and the upload of a session's content, which the time table
 * then returns and TRG_GET_IMG_DATA serves.
 */
package com.syvitix.mpacademy.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;

final class FacultyProcedures {

    static void register(Backend b) {
        b.register("TRG_TTCN_SEARCH_FACULTY", c -> c.db.rows(
                "SELECT user_id AS guestfacultyid, name AS guestfacultyname, hname AS hguestfacultyname FROM tp_user"
                        + " WHERE user_type = 3 AND (LOWER(name) LIKE ? OR hname LIKE ?) ORDER BY name",
                like(c.field("searchtxt")), like(c.field("searchtxt"))));

        b.register("TRG_TTCN_SEARCH_SUBJECT", c -> c.db.rows(
                "SELECT subject AS search_subject FROM (SELECT subject FROM tp_subject UNION SELECT subject FROM tp_session)"
                        + " WHERE LOWER(subject) LIKE ? ORDER BY subject", like(c.field("searchtxt"))));

        b.register("TrainingPlan.proc_tp_apk_upd_faculty_time_table", c -> {
            JSONArray rows = new JSONArray(c.field("xmlvalue"));
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                String faculty = row.optString("TTTTT_FACULTYID");
                String subject = row.optString("TTTTT_CONTENT_DESC").trim();
                if (c.db.value("SELECT user_id FROM tp_user WHERE user_id = ? AND user_type = 3", faculty) == null) {
                    throw new Backend.Failure("Faculty not found");
                }
                if (subject.isEmpty()) throw new Backend.Failure("Subject is empty");
                if (c.db.update("UPDATE tp_session SET faculty_id = ?, subject = ? WHERE session_id = ? AND training_id = ?",
                        faculty, subject, row.optString("TTTTT_SESSION_ID"), c.intParam("Trainingid")) == 0) {
                    throw new Backend.Failure("Session not found");
                }
            }
            return Collections.emptyList();
        });

        b.register("TrainingPlan.proc_tp_apk_upload_time_table_content", c -> {
            Integer session = c.intParam("sessionid");
            if (session == null || c.db.value("SELECT session_id FROM tp_session WHERE session_id = ? AND training_id = ?",
                    session, c.intParam("TrainingId")) == null) {
                throw new Backend.Failure("Session not found");
            }
            String file = c.upload();
            if (file == null) throw new Backend.Failure("No file sent");
            c.db.update("UPDATE tp_session SET content_file = ?, content_type = ? WHERE session_id = ?", file, c.field("Base64DocType"), session);
            return Collections.emptyList();
        });
    }

    private static String like(String text) {
        return "%" + (text == null ? "" : text.trim().toLowerCase()) + "%";
    }
}
