/*
 * Part of the backend stand-in (see Backend): trainees' weekly feedback. Answers
 * Trainingplan.TP_GetFeedbackStandards (TableIndex 2 the weeks of the training, 0 the questions,
 * 1 the faculty and sessions of a week) and TrainingPlan.TP_Save_apk_Participant_Feedback (keeps
 * the answers of a participant's week in tp_feedback_answer, replacing an earlier submission).
 */
package com.syvitix.mpacademy.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;

final class FeedbackProcedures {

    static void register(Backend b) {
        b.register("Trainingplan.TP_GetFeedbackStandards", c -> {
            java.sql.Date day = c.date("effectivedate");
            Integer training = c.intParam("trainingplanid");
            if (c.tableIndex() == 2) {
                return c.db.rows("SELECT DATEDIFF('DAY', w.week_start, LEAST(DATEADD('DAY', 6, w.week_start), w.end_date)) + 1 AS daycount,"
                        + " w.x AS weekcount, w.week_start AS week, CASE WHEN w.week_start <= ? THEN 1 ELSE 0 END AS isenable"
                        + " FROM (SELECT r.\"X\" AS x, DATEADD('DAY', 7 * (r.\"X\" - 1), t.start_date) AS week_start, t.end_date"
                        + "  FROM tp_training t, SYSTEM_RANGE(1, 60) r WHERE t.training_id = ?) w"
                        + " WHERE w.week_start <= w.end_date ORDER BY w.x", day, training);
            }
            Integer week = c.intParam("weekid");
            if (c.tableIndex() == 1) {
                return c.db.rows("SELECT f.name AS facultyname, f.hname AS hfacultyname, s.faculty_id AS facultyid,"
                        + " s.subject AS content, s.session_id AS contentid, s.training_id AS ttttt_trainingid"
                        + " FROM tp_session s JOIN tp_training t ON t.training_id = s.training_id LEFT JOIN tp_user f ON f.user_id = s.faculty_id"
                        + " WHERE s.training_id = ? AND s.session_dt BETWEEN DATEADD('DAY', 7 * (? - 1), t.start_date)"
                        + " AND DATEADD('DAY', 7 * ? - 1, t.start_date) AND s.session_dt <= ?"
                        + " ORDER BY s.session_dt, s.session_time, s.session_id", training, week, week, day);
            }
            return c.db.rows("SELECT effective_date AS effectivedate, feedback_id AS feedbackid, question AS feedbackquestion,"
                    + " hquestion AS hfeedbackquestion, feedback_order AS feedbackorder, feedback_type AS feedbacktype,"
                    + " entry_type AS entrytype, sr_no AS srno, is_required AS isrquired, is_not_applicable AS isnotapplicable"
                    + " FROM tp_feedback_standard WHERE effective_date <= ? ORDER BY feedback_type, feedback_order", day);
        });

        b.register("TrainingPlan.TP_Save_apk_Participant_Feedback", c -> {
            Integer training = c.intParam("TrainingId");
            String participant = c.param("ParticipantId");
            Integer week = c.intParam("weekId");
            c.db.update("DELETE FROM tp_feedback_answer WHERE training_id = ? AND participant_id = ? AND week_id = ?",
                    training, participant, week);
            JSONArray answers = new JSONArray(c.field("xmlvalue"));
            for (int i = 0; i < answers.length(); i++) {
                JSONObject a = answers.getJSONObject(i);
                c.db.update("INSERT INTO tp_feedback_answer (entry_id, training_id, participant_id, week_id, feedback_id,"
                                + " answer_grd, answer_txt, faculty_id, content_id, feedback_date) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        a.getString("FEEDBACKENTRYID"), training, participant, week, a.getInt("FEEDBACKID"),
                        (int) a.getDouble("FEEDBACKANSWER_GRD"), a.optString("FEEDBACKANSWER_TXT", null),
                        a.optString("FACULTYID", null), a.has("CONTENTID") ? a.getInt("CONTENTID") : null, c.date("FeedbackDate"));
            }
            return Collections.emptyList();
        });
    }
}
