/*
 * Part of the backend stand-in (see Backend): the trainee's leave request, i.e. the dates of the
 * trainee's training (endpoint Get_Training_Data) and the saving of a request with its optional
 * attachment (TrainingPlan.proc_tp_save_apk_leave_data). The time table and the list of earlier
 * requests are answered by CoreProcedures.
 */
package com.syvitix.mpacademy.backend;

import java.util.Collections;
import java.util.List;
import java.util.Map;

final class TraineeProcedures {

    static void register(Backend b) {
        // The app reads the dates as dd/MM/yyyy.
        b.register("Get_Training_Data", c -> {
            List<Map<String, Object>> rows = c.db.rows("SELECT FORMATDATETIME(start_date, 'dd/MM/yyyy') AS t_startdate,"
                    + " FORMATDATETIME(end_date, 'dd/MM/yyyy') AS t_closingdate FROM tp_training WHERE CAST(training_id AS VARCHAR) = ?",
                    c.field("training"));
            if (rows.isEmpty()) throw new Backend.Failure("No Data Exists");
            return rows;
        });

        // @userid is the registration (participant) id; the request starts pending (status 0).
        b.register("TrainingPlan.proc_tp_save_apk_leave_data", c -> {
            Object training = c.db.value("SELECT training_id FROM tp_registration WHERE reg_id = ?", c.param("userid"));
            if (training == null) throw new Backend.Failure("You are not registered in a training");
            String file = c.upload();
            c.db.update("INSERT INTO tp_leave (ttlr_id, reg_id, training_id, reason, from_dt, to_dt, doc_type, doc_string)"
                            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", c.param("leaveid"), c.param("userid"), training,
                    c.param("ReasonForLeave"), c.date("FromDate"), c.date("ToDate"), file == null ? "0" : c.param("doctype"),
                    file == null ? "" : file);
            return Collections.emptyList();
        });
    }
}
