/*
 * Part of the backend stand-in (see Backend): the start path's procedures (version, user lookup
 * and rights, OTP, profile update) and those that several areas share (training list, time
 * table, participants' attendance, leave requests, attachments, SMS, designations and employees).
 */
package com.syvitix.mpacademy.backend;

import java.security.SecureRandom;
import java.sql.Date;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class CoreProcedures {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] HINDI_DAYS = {"सोमवार", "मंगलवार", "बुधवार", "गुरुवार", "शुक्रवार", "शनिवार", "रविवार"};

    static void register(Backend b) {
        b.register("TrainingPlan.proc_tp_get_apk_version", c ->
                c.db.rows("SELECT version_no AS ttav_version_no, version_name AS ttav_version_name FROM tp_apk_version ORDER BY version_no"));

        b.register("TrainingPlan.proc_tp_apk_get_user_info", c -> {
            Integer type = c.intParam("tp_user_type");
            if (c.tableIndex() == 1) {
                return c.db.rows("SELECT formid, viewright, insertright FROM tp_rights WHERE user_type = ? ORDER BY formid", type);
            }
            return c.db.rows("SELECT COALESCE(r.reg_id, u.user_id) AS tptui_user_id, t.start_date AS tptui_start_date,"
                    + " t.end_date AS tptui_end_date, r.training_id AS tptui_training_id, CAST(u.user_type AS VARCHAR) AS tptui_user_type,"
                    + " t.code AS trainingcode FROM tp_user u LEFT JOIN tp_registration r ON r.user_id = u.user_id"
                    + " LEFT JOIN tp_training t ON t.training_id = r.training_id"
                    + " WHERE u.mobile = ? AND u.user_type = ? ORDER BY t.start_date DESC", c.param("tp_user_mobile_no"), type);
        });

        b.register("trg_send_otp", c -> {
            String mobile = c.field("mobileno");
            if (mobile == null || !mobile.matches("\\d{10}")) throw new Backend.Failure("Invalid mobile number");
            String otp = String.format("%06d", RANDOM.nextInt(1000000));
            c.db.update("INSERT INTO tp_otp (mobile, otp) VALUES (?, ?)", mobile, otp);
            c.db.update("INSERT INTO tp_sms (mobile, message) VALUES (?, ?)", mobile, smsText(otp));
            c.head.put("msg", "Your OTP is " + otp + ". It is valid for 10 minutes.");
            c.head.put("id", c.db.value("SELECT MAX(id) FROM tp_otp"));
            c.head.put("Sender", "MPACAD");
            return Collections.emptyList();
        });

        b.register("TrainingPlan.proc_tp_apk_update_user_profile", c -> {
            String column = "1".equals(c.param("procedurefor")) ? "mobile" : "2".equals(c.param("procedurefor")) ? "email" : null;
            if (column == null) throw new Backend.Failure("Unknown procedurefor");
            String userId = c.param("user_id");
            int n = c.db.update("UPDATE tp_user SET " + column + " = ? WHERE user_id = COALESCE((SELECT user_id FROM tp_registration WHERE reg_id = ?), ?)",
                    c.param("updatedata"), userId, userId);
            if (n == 0) throw new Backend.Failure("User not found");
            return Collections.emptyList();
        });

        b.register("TRG_GET_IMG_DATA", c -> {
            Object base64 = c.db.value("SELECT base64 FROM tp_document WHERE file_name = ?", c.field("fileName"));
            if (base64 == null) throw new Backend.Failure("File not found");
            c.head.put("basestring", base64 instanceof java.sql.Clob
                    ? ((java.sql.Clob) base64).getSubString(1, (int) ((java.sql.Clob) base64).length()) : base64.toString());
            return Collections.emptyList();
        });

        b.register("trg_send_sms", c -> {
            String text = c.field("text");
            if (text == null || text.trim().isEmpty()) throw new Backend.Failure("Message is empty");
            for (String mobile : c.field("smsto").split(",")) {
                if (!mobile.trim().isEmpty()) c.db.update("INSERT INTO tp_sms (mobile, message) VALUES (?, ?)", mobile.trim(), text);
            }
            return Collections.emptyList();
        });

        b.register("yuser.proc_hr_tbl_charge_master", c ->
                c.db.rows("SELECT thcm_id, thcm_name, thcm_hname FROM hr_charge ORDER BY thcm_id"));

        b.register("DMS.proc_dms_Get_employee_to_forward_doc", c ->
                c.db.rows("SELECT emp_id AS agencyid, name AS agencyname, hname AS hagencyname FROM hr_employee WHERE charge_id = ? ORDER BY name",
                        c.intParam("charge")));

        b.register("trainingPlan.proc_tp_apk_get_Training_data", c -> c.db.rows(
                "SELECT t.training_id AS trainingid, t.code AS trg_code, t.name AS trg_name,"
                        + " FORMATDATETIME(t.start_date, 'yyyy-MM-dd') AS trg_startdate, FORMATDATETIME(t.end_date, 'yyyy-MM-dd') AS trg_enddate,"
                        + " s.name AS trg_sponsor, s.hname AS hindi_trgsponsor, t.capacity AS noofparticipant, t.details AS trg_details,"
                        + " (SELECT COUNT(*) FROM tp_registration r WHERE r.training_id = t.training_id) AS registered_participant,"
                        + " cd.name AS coursedirector, cd.hname AS hcoursedirector, ad.name AS associatedirector, ad.hname AS hassociatedirector,"
                        + " t.course_director_id AS coursedirectorid, t.associate_director_id AS associatedirectorid"
                        + " FROM tp_training t JOIN tp_sponsor s ON s.sponsor_id = t.sponsor_id"
                        + " LEFT JOIN tp_user cd ON cd.user_id = t.course_director_id LEFT JOIN tp_user ad ON ad.user_id = t.associate_director_id"
                        + " WHERE t.start_date <= ? AND t.end_date >= ?"
                        + " AND (? NOT IN ('3', '4') OR (? = '3' AND t.training_id IN (SELECT training_id FROM tp_session WHERE faculty_id = ?))"
                        + "  OR (? = '4' AND t.sponsor_id = (SELECT sponsor_id FROM tp_user WHERE user_id = ? OR mobile = ?)))"
                        + " ORDER BY t.start_date, t.training_id",
                c.date("todt"), c.date("fromdt"), menuType(c), menuType(c), c.param("userid"), menuType(c), c.param("userid"),
                c.param("tp_user_mobile_no")));

        b.register("TrainingPlan.proc_tp_apk_get_time_table", c -> {
            boolean bySubject = "2".equals(c.param("procedurefor"));
            String search = c.param("searchtext");
            List<Map<String, Object>> rows = c.db.rows(
                    "SELECT ROW_NUMBER() OVER (ORDER BY ss.session_dt, ss.session_time, ss.session_id) AS ttttt_session_row_no,"
                            + " ss.training_id AS ttttt_trainingid, s.name AS deptname, s.hname AS hdeptname, t.code,"
                            + " FORMATDATETIME(ss.session_dt, 'EEEE') AS ttttt_session_day, FORMATDATETIME(ss.session_dt, 'yyyy-MM-dd') AS ttttt_session_dt,"
                            + " FORMATDATETIME(t.start_date, 'yyyy-MM-dd') AS trgstdate, FORMATDATETIME(t.end_date, 'yyyy-MM-dd') AS trgenddate,"
                            + " ss.session_time AS ttttt_session_time, ss.duration AS ttttt_session_duration, t.name AS trgname, t.hname AS htrgname,"
                            + " ss.faculty_id AS ttttt_facultyid, f.name AS guestfacultyname, f.hname AS hguestfacultyname, f.mobile AS mobileno,"
                            + " ss.subject AS ttttt_content_desc, ss.session_id AS ttttt_session_id, ss.content_file AS tttttcu_content_address,"
                            + " ss.content_type AS tttttcu_content_file_type, t.course_director_id AS coursedirectorid,"
                            + " t.associate_director_id AS associatedirectorid, ss.session_dt AS day_of_session"
                            + " FROM tp_session ss JOIN tp_training t ON t.training_id = ss.training_id JOIN tp_sponsor s ON s.sponsor_id = t.sponsor_id"
                            + " LEFT JOIN tp_user f ON f.user_id = ss.faculty_id"
                            + " WHERE ss.session_dt BETWEEN ? AND ?"
                            + " AND (? <> '2' OR ss.training_id = (SELECT training_id FROM tp_registration WHERE reg_id = ?))"
                            + " AND (? <> '3' OR ss.faculty_id = ?)"
                            + " AND (? <> '4' OR t.sponsor_id = (SELECT sponsor_id FROM tp_user WHERE user_id = ? OR mobile = ?))"
                            + " AND (? = FALSE OR LOWER(ss.subject) LIKE ?)"
                            + " ORDER BY ss.session_dt, ss.session_time, ss.session_id",
                    c.date("fromdt"), c.date("todt"), menuType(c), c.param("userid"), menuType(c), c.param("userid"),
                    menuType(c), c.param("userid"), c.param("tp_user_mobile_no"),
                    bySubject, "%" + (search == null ? "" : search.trim().toLowerCase()) + "%");
            for (Map<String, Object> row : rows) {
                LocalDate day = ((Date) row.remove("day_of_session")).toLocalDate();
                row.put("ttttt_session_hday", HINDI_DAYS[day.getDayOfWeek().getValue() - 1]);
            }
            if (rows.isEmpty()) throw new Backend.Failure("No Data Exists");
            return rows;
        });

        b.register("trainingPlan.proc_tp_get_apk_leave_data", CoreProcedures::leaves);

        b.register("TrainingPlan.TP_GetParticipantsAttendance", c -> {
            Date day = c.date("date");
            return c.db.rows("SELECT r.training_id AS trainingid, r.reg_id AS participantid, u.name AS participantname,"
                    + " ? AS dateofpresence, COALESCE(a.prelunch, 0) AS prelunch, COALESCE(a.postlunch, 0) AS postlunch,"
                    + " CASE WHEN EXISTS (SELECT 1 FROM tp_leave l WHERE l.reg_id = r.reg_id AND l.status IN (1, 2)"
                    + "  AND ? BETWEEN COALESCE(l.approved_from, l.from_dt) AND COALESCE(l.approved_to, l.to_dt)) THEN 1 ELSE 0 END AS onleave,"
                    + " u.mobile AS mobileno FROM tp_registration r JOIN tp_user u ON u.user_id = r.user_id"
                    + " LEFT JOIN tp_attendance a ON a.reg_id = r.reg_id AND a.att_date = ?"
                    + " WHERE r.training_id = ? ORDER BY u.name DESC", day, day, day, c.intParam("TrainingId"));
        });
    }

    /**
     * Leave requests: a trainee's own (usertype 2) or those an academy user (usertype 1) decides,
     * i.e. of the trainings they direct or forwarded to them. procedurefor: 4 pending, 1 approved
     * (fully or partly), 2 not approved, 3 all. Oldest first: the app lists them newest on top.
     */
    private static List<Map<String, Object>> leaves(Backend.Call c) throws Exception {
        String filter = c.param("procedurefor");
        String statuses = "4".equals(filter) ? ",0,4," : "1".equals(filter) ? ",1,2," : "2".equals(filter) ? ",9," : ",0,1,2,4,9,";
        boolean trainee = "2".equals(c.param("usertype"));
        return c.db.rows("SELECT u.name AS participantname, t.code AS trainingcode, l.ttlr_id, t.name AS trainingname,"
                + " l.reason AS ttlr_reason, FORMATDATETIME(l.from_dt, 'yyyy-MM-dd') AS ttlr_from_dt, FORMATDATETIME(l.to_dt, 'yyyy-MM-dd') AS ttlr_to_dt,"
                + " '2' AS ttlr_user_type, l.training_id AS ttlr_training_id, l.doc_type AS ttlr_doc_type, l.doc_string AS ttlr_doc_string,"
                + " l.status AS ttlr_status, FORMATDATETIME(COALESCE(l.approved_from, l.from_dt), 'yyyy-MM-dd') AS ttlr_approved_from,"
                + " FORMATDATETIME(COALESCE(l.approved_to, l.to_dt), 'yyyy-MM-dd') AS ttlr_approved_to, l.approval_remark AS ttlr_approval_remark,"
                + " l.created_by_empid, l.fwd_empid, 4 AS status"
                + " FROM tp_leave l JOIN tp_registration r ON r.reg_id = l.reg_id JOIN tp_user u ON u.user_id = r.user_id"
                + " JOIN tp_training t ON t.training_id = l.training_id"
                + " WHERE LOCATE(CONCAT(',', l.status, ','), ?) > 0"
                + " AND (? AND l.reg_id = ? OR NOT ? AND (l.fwd_empid = ? OR l.fwd_empid = '' AND ? IN (t.course_director_id, t.associate_director_id)))"
                + " ORDER BY l.created_on, l.ttlr_id", statuses, trainee, c.param("userid"), trainee, c.param("userid"), c.param("userid"));
    }

    /** The user type a list is asked for: the session's type for "Other" (7), else the home tile's. */
    private static String menuType(Backend.Call c) {
        String type = c.param("tp_user_type");
        return type == null ? "" : type.trim();
    }

    /** The OTP SMS. The app's SMS receiver takes the text before the first ':' less its last
     *  character, and the screens read the OTP at 24..30 of that. */
    static String smsText(String otp) {
        return "MP Academy login OTP is " + otp + " for mTraining app: do not share it.";
    }
}
