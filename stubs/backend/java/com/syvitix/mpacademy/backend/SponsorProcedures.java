/*
 * Part of the backend stand-in (see Backend): the sponsoring department's dues per training
 * (fees less the payments received), and its authorised person (nodal officer), read and saved.
 */
package com.syvitix.mpacademy.backend;

import java.util.Collections;

final class SponsorProcedures {

    static void register(Backend b) {
        b.register("TrainingPlan.proc_tp_apk_get_sponosr_due_amt", c -> c.db.rows(
                "SELECT CONCAT(t.code, ' ', t.name) AS trgdesc, f.amount AS amount_due,"
                        + " COALESCE(SUM(p.amount), 0) AS amount_received, f.amount - COALESCE(SUM(p.amount), 0) AS balance_amount"
                        + " FROM tp_user u JOIN tp_training t ON t.sponsor_id = u.sponsor_id"
                        + " JOIN tp_training_fee f ON f.training_id = t.training_id"
                        + " LEFT JOIN tp_fee_payment p ON p.training_id = t.training_id"
                        + " WHERE u.mobile = ? AND u.user_type = ?"
                        + " GROUP BY t.training_id, t.code, t.name, t.start_date, f.amount ORDER BY t.start_date",
                c.param("tp_user_mobile_no"), c.intParam("tp_user_type")));

        b.register("TrainingPlan.proc_tp_apk_get_sponosr_ahuthorised_person", c -> c.db.rows(
                "SELECT a.sponsor_id AS ttsap_sponsor_id, u.name AS ttsap_name, a.designation AS ttsap_designation,"
                        + " u.mobile AS ttsap_rmn, u.email AS ttsap_emailid, a.created_by AS ttsap_created_by,"
                        + " a.active AS ttsap_active, a.ttsap_id, s.name AS ttsap_sponsor_name, u.user_id AS ttsap_user_name"
                        + " FROM tp_sponsor_authorised_person a JOIN tp_user u ON u.user_id = a.user_id"
                        + " JOIN tp_sponsor s ON s.sponsor_id = a.sponsor_id"
                        + " WHERE u.mobile = ? AND u.user_type = ? AND a.active = 1",
                c.param("tp_user_mobile_no"), c.intParam("tp_user_type")));

        b.register("TrainingPlan.proc_tp_insupd_tbl_tp_sponosr_ahuthorised_person", c -> {
            Object userId = c.db.value("SELECT user_id FROM tp_sponsor_authorised_person WHERE ttsap_id = ? AND user_id = ?",
                    c.intParam("ttsap_id"), c.param("ttsap_user_name"));
            if (userId == null) throw new Backend.Failure("Authorised person not found");
            c.db.update("UPDATE tp_sponsor_authorised_person SET designation = ?, active = ?, created_on = ? WHERE ttsap_id = ?",
                    c.param("ttsap_designation"), c.intParam("ttsap_active"), c.param("ttsap_created_on"), c.intParam("ttsap_id"));
            c.db.update("UPDATE tp_user SET name = ?, mobile = ?, email = ? WHERE user_id = ?",
                    c.param("ttsap_name"), c.param("ttsap_rmn"), c.param("ttsap_emailid"), userId);
            return Collections.emptyList();
        });
    }
}
