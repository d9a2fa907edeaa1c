/*
 * Part of the backend stand-in (see Backend): the trainee's profile (salutations, the participant's
 * record and its save) and the demand requests (saving a demand and its rows with a reference
 * number, item groups, items of a group, and a trainee's demands of one kind).
 */
package com.syvitix.mpacademy.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ProfileDemandProcedures {

    static void register(Backend b) {
        b.register("yuser.Proc_tp_get_salutation", c ->
                c.db.rows("SELECT ts_id, ts_name, ts_hname FROM tp_salutation ORDER BY ts_id"));

        b.register("TrainingPlan.tp_getParticipants", c -> c.db.rows(
                "SELECT p.reg_id AS participantid, p.salutation, s.ts_name, s.ts_hname, p.f_name, p.m_name, p.l_name,"
                        + " u.mobile AS mobileno, u.email, p.gender, p.age, p.designationname, p.currentlocation,"
                        + " p.withchild, p.noofperson, p.is_bhopal"
                        + " FROM tp_participant p JOIN tp_registration r ON r.reg_id = p.reg_id JOIN tp_user u ON u.user_id = r.user_id"
                        + " LEFT JOIN tp_salutation s ON s.ts_id = p.salutation"
                        + " WHERE p.reg_id = ? AND r.training_id = ?", c.param("ParticipantId"), c.intParam("trainingid")));

        b.register("TrainingPlan.proc_tp_apk_save_participant", c -> {
            JSONObject row = new JSONArray(c.field("xmlvalue")).getJSONObject(0);
            String regId = c.param("ParticipantId");
            Object userId = c.db.value("SELECT user_id FROM tp_registration WHERE reg_id = ? AND training_id = ?",
                    regId, c.param("Trainingid"));
            if (userId == null) throw new Backend.Failure("Participant not found");
            c.db.update("UPDATE tp_participant SET salutation = ?, f_name = ?, m_name = ?, l_name = ?, gender = ?, age = ?,"
                            + " designationname = ?, currentlocation = ?, withchild = ?, noofperson = ?, is_bhopal = ? WHERE reg_id = ?",
                    row.optString("SALUTATION"), row.optString("F_NAME"), row.optString("M_NAME"), row.optString("L_NAME"),
                    row.optString("GENDER"), row.optString("AGE"), row.optString("DESIGNATIONNAME"), row.optString("CURRENTLOCATION"),
                    row.optString("WITHCHILD"), row.optString("NOOFPERSON"), row.optString("IS_BHOPAL"), regId);
            c.db.update("UPDATE tp_user SET name = ?, mobile = ?, email = ? WHERE user_id = ?",
                    row.optString("PARTICIPANTNAME").trim().replaceAll("\\s+", " "), row.optString("MOBILENO"), row.optString("EMAIL"), userId);
            return Collections.emptyList();
        });

        b.register("MMS.proc_mms_ins_upd_transaction", c -> {
            String id = c.param("tmtm_transaction_id");
            JSONArray rows = new JSONArray(c.field("xmlvalue"));
            if (c.db.value("SELECT tmtm_id FROM mms_transaction WHERE tmtm_id = ?", id) == null) {
                c.db.update("INSERT INTO mms_transaction (tmtm_id, tmtm_no, tmtm_type, column_group_id)"
                                + " VALUES (?, CONCAT('DMD/', NEXT VALUE FOR mms_demand_no), ?, ?)",
                        id, c.param("tat_type_id"), c.param("transactioncolumngroupid"));
            }
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                c.db.update("MERGE INTO mms_transaction_row KEY (tmtm_id, row_no, column_id) VALUES (?, ?, ?, ?)",
                        id, row.optString("ROWNO"), row.optString("TRANSACTIONCOLUMNID"), row.optString("TRANSACTIONCOLUMNVALUE"));
            }
            c.head.put("orderno", c.db.value("SELECT tmtm_no FROM mms_transaction WHERE tmtm_id = ?", id));
            return Collections.emptyList();
        });

        b.register("MMS.proc_get_tbl_item_group_master", c -> c.db.rows(
                "SELECT tigm_id, tigm_group_name, tigm_hgroup_name, tigm_group_code, '00002' AS tigm_createdby,"
                        + " '' AS tigm_primary_group, '' AS primarygroupname, 1 AS usedbit"
                        + " FROM mms_item_group WHERE CAST(? AS VARCHAR) IS NULL OR tigm_id = ? ORDER BY sort_no", c.param("tigmid"), c.param("tigmid")));

        b.register("MMS.proc_get_group_wise_tbl_item_master", c -> c.db.rows(
                "SELECT i.tim_id, i.tim_item_name, i.tim_hitem_name, i.tim_tigm_id, g.tigm_group_name, g.tigm_hgroup_name,"
                        + " '00002' AS tim_createdby, i.unitname, i.hunitname"
                        + " FROM mms_item i JOIN mms_item_group g ON g.tigm_id = i.tim_tigm_id"
                        + " WHERE LOWER(i.tim_tigm_id) = LOWER(?) ORDER BY i.tim_item_name", c.param("tigm_id")));

        b.register("MMS.proc_mms_get_transaction_data", c -> {
            String columns = c.param("tmtd_column_id");
            List<Map<String, Object>> demands = c.db.rows(
                    "SELECT m.tmtm_id, m.tmtm_no, m.tmtm_status AS tmtm_status1,"
                            + " (SELECT t.code FROM mms_transaction_row d JOIN mms_column k ON k.column_id = d.column_id"
                            + "  JOIN tp_training t ON CAST(t.training_id AS VARCHAR) = d.column_value"
                            + "  WHERE d.tmtm_id = m.tmtm_id AND k.meaning = 'training' LIMIT 1) AS trgcode"
                            + " FROM mms_transaction m WHERE m.tmtm_type = ? AND m.column_group_id = ?"
                            + " AND EXISTS (SELECT 1 FROM mms_transaction_row d JOIN mms_column k ON k.column_id = d.column_id"
                            + "  WHERE d.tmtm_id = m.tmtm_id AND k.meaning = 'participant' AND UPPER(d.column_value) = UPPER(?))"
                            + " ORDER BY m.created_on DESC, m.tmtm_no DESC",
                    c.param("tmtm_type"), c.param("tmtd_column_group_id"), c.param("participantid"));
            List<Map<String, Object>> reply = new ArrayList<>();
            for (Map<String, Object> demand : demands) {
                Map<String, Object> row = new LinkedHashMap<>();
                String id = (String) demand.remove("tmtm_id");
                for (String column : columns == null ? new String[0] : columns.split(",")) {
                    row.put(column.trim(), c.db.value("SELECT column_value FROM mms_transaction_row WHERE tmtm_id = ? AND column_id = ?"
                            + " ORDER BY row_no LIMIT 1", id, column.trim()));
                }
                row.putAll(demand);
                reply.add(row);
            }
            return reply;
        });
    }
}
