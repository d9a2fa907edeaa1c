/*
 * Part of the backend stand-in (see Backend): housekeeping and mess complaints. It answers the
 * complaint types of a kind, the save of a new complaint with its photo and of a staff action on
 * one (in process, resolved, forwarded), and the lists of complaints for the complainant and for
 * the staff dashboard.
 */
package com.syvitix.mpacademy.backend;

import java.util.Collections;
import java.util.List;
import java.util.Map;

final class ComplaintsProcedures {

    static void register(Backend b) {
        // procedurefor: 1 housekeeping, 2 mess.
        b.register("TrainingPlan.proc_tp_get_apk_grievance_type", c -> c.db.rows(
                "SELECT ttgtm_id, ttgtm_desc, ttgtm_hdesc, ttgtm_type_id FROM tp_grievance_type WHERE procedure_for = ? ORDER BY ttgtm_id",
                c.intParam("procedurefor")));

        // A new ttgid files a complaint (its kind follows from its type); a known one is a staff
        // action: doc_status 2 in process (with fwd_empid when forwarded), 5 resolved.
        b.register("TrainingPlan.proc_tp_save_apk_grievance", c -> {
            String id = c.param("ttgid");
            if (id == null) throw new Backend.Failure("Complaint id is missing");
            if (c.db.value("SELECT ttg_id FROM tp_grievance WHERE ttg_id = ?", id) != null) {
                c.db.update("UPDATE tp_grievance SET status = ?, action_remark = ?, action_on = LOCALTIMESTAMP, action_by = ?,"
                                + " fwd_empid = COALESCE(?, fwd_empid) WHERE ttg_id = ?",
                        c.intParam("doc_status"), c.param("actionremark"), c.param("userid"), c.param("fwd_empid"), id);
                return Collections.emptyList();
            }
            String file = c.upload();
            c.db.update("INSERT INTO tp_grievance (ttg_id, type_id, user_id, mobile, user_type, remark, status, doc_string, doc_type)"
                            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    id, c.intParam("remarktype"), c.param("userid"), c.param("mobile_no"), c.param("usertype"), c.param("remark"),
                    c.intParam("doc_status"), file == null ? "" : file, file == null ? 0 : c.intParam("doctype"));
            return Collections.emptyList();
        });

        b.register("TrainingPlan.proc_tp_get_apk_grievance", ComplaintsProcedures::complaints);
    }

    /**
     * The complaints of a kind (procedurefor 1 housekeeping, 2 mess): all of them for the staff
     * (usertype 5 or 6), else the caller's own (by user id or mobile). status: 1 not resolved yet,
     * 2 resolved, 4 all. Oldest first: the app lists them newest on top.
     */
    private static List<Map<String, Object>> complaints(Backend.Call c) throws Exception {
        String filter = c.param("status");
        String statuses = "1".equals(filter) ? ",1,2," : "2".equals(filter) ? ",5," : ",1,2,5,";
        String type = c.param("usertype");
        boolean staff = "5".equals(type) || "6".equals(type);
        return c.db.rows("SELECT COALESCE((SELECT u.name FROM tp_registration r JOIN tp_user u ON u.user_id = r.user_id WHERE r.reg_id = g.user_id),"
                + " (SELECT name FROM tp_user WHERE user_id = g.user_id), (SELECT MIN(name) FROM tp_user WHERE mobile = g.mobile), '') AS username,"
                + " FORMATDATETIME(g.created_on, 'dd-MM-yyyy HH:mm') AS ttg_created_on, g.type_id AS ttg_remark_type, g.remark AS ttg_remark,"
                + " CAST(g.status AS VARCHAR) AS ttg_status, g.action_remark AS ttgr_description, g.ttg_id, g.user_id AS ttg_user_id,"
                + " g.mobile AS ttg_user_mobile_no, t.ttgtm_desc, t.ttgtm_hdesc, g.doc_string AS ttg_doc_string, g.doc_type AS ttg_doc_type,"
                + " COALESCE(FORMATDATETIME(g.action_on, 'dd-MM-yyyy HH:mm'), '') AS ttgr_dt"
                + " FROM tp_grievance g JOIN tp_grievance_type t ON t.ttgtm_id = g.type_id"
                + " WHERE t.procedure_for = ? AND LOCATE(CONCAT(',', g.status, ','), ?) > 0"
                + " AND (? OR g.user_id = ? OR g.mobile = ?)"
                + " ORDER BY g.created_on, g.ttg_id",
                c.intParam("procedurefor"), statuses, staff, c.param("userid"), c.param("MobileNo"));
    }
}
