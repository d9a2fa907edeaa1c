/*
 * Part of the backend stand-in (see Backend): what the academy staff's screens save, i.e. the
 * decision on a trainee's leave request (approve, partly approve, unapprove, forward) and the
 * participants' attendance of a day.
 */
package com.syvitix.mpacademy.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Collections;

final class AcademyProcedures {

    static void register(Backend b) {
        // status 1 approved, 2 approved with other dates, 9 not approved, each with the approver's
        // dates and remark; a forward sends the row's status (4) and the employee it goes to, whose
        // leave list then holds it.
        b.register("TrainingPlan.proc_tp_save_apk_leave_approval_data", c -> {
            Integer status = c.intParam("status");
            if (status == null || !Arrays.asList(1, 2, 4, 9).contains(status)) throw new Backend.Failure("Invalid status");
            String remark = c.param("approvalremark");
            if (remark == null || remark.trim().isEmpty()) throw new Backend.Failure("Remark is empty");
            String forwardTo = c.param("fwd_empid");
            int n = c.db.update("UPDATE tp_leave SET status = ?, approved_from = ?, approved_to = ?, approval_remark = ?, fwd_empid = ?"
                            + " WHERE ttlr_id = ? AND status IN (0, 4)",
                    status, c.date("approvedfrom"), c.date("approvedto"), remark.trim(), forwardTo == null ? "" : forwardTo,
                    c.param("leaveid"));
            if (n == 0) throw new Backend.Failure("No pending leave request " + c.param("leaveid"));
            return Collections.emptyList();
        });

        // xmlvalue holds one row per listed participant: PARTICIPANTID, DATEOFPRESENCE, PRELUNCH, POSTLUNCH.
        b.register("TrainingPlan.TP_UpdParticipantsAttendance", c -> {
            Integer training = c.intParam("TrainingId");
            JSONArray rows = new JSONArray(c.field("xmlvalue"));
            for (int i = 0; i < rows.length(); i++) {
                String reg = rows.getJSONObject(i).getString("PARTICIPANTID");
                if (c.db.value("SELECT 1 FROM tp_registration WHERE reg_id = ? AND training_id = ?", reg, training) == null) {
                    throw new Backend.Failure("Participant " + reg + " is not in training " + training);
                }
            }
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                c.db.update("MERGE INTO tp_attendance KEY (reg_id, att_date) VALUES (?, ?, ?, ?, ?)", training, row.getString("PARTICIPANTID"),
                        java.sql.Date.valueOf(row.getString("DATEOFPRESENCE").replace('/', '-')), row.getInt("PRELUNCH"), row.getInt("POSTLUNCH"));
            }
            return Collections.emptyList();
        });
    }
}
