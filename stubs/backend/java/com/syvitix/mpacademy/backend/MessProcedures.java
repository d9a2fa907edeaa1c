/*
 * Part of the backend stand-in (see Backend): the mess's KOT (kitchen order ticket) requests, i.e.
 * the KOT items, saving a KOT entry for a training, and the list of saved entries (newest first)
 * that the mess staff's orders dashboard shows.
 */
package com.syvitix.mpacademy.backend;

import java.util.Collections;

final class MessProcedures {

    static void register(Backend b) {
        b.register("TrainingPlan.proc_tp_get_apk_kot_items", c ->
                c.db.rows("SELECT item_id AS kot_item_id, name AS kot_item_name FROM tp_kot_item ORDER BY item_id"));

        b.register("TrainingPlan.TP_Save_apk_kot_data", c -> {
            if (c.db.value("SELECT training_id FROM tp_training WHERE training_id = ?", c.intParam("TrainingId")) == null) {
                throw new Backend.Failure("Training not found");
            }
            if (c.db.value("SELECT item_id FROM tp_kot_item WHERE name = ?", c.param("kotitem")) == null) {
                throw new Backend.Failure("Unknown KOT item");
            }
            String quantity = c.param("quantity");
            if (quantity == null || !quantity.trim().matches("0*[1-9]\\d{0,4}")) throw new Backend.Failure("Invalid quantity");
            c.db.update("INSERT INTO tp_kot (training_id, item, quantity, delivery_date, remark, user_id, user_type) VALUES (?, ?, ?, ?, ?, ?, ?)",
                    c.intParam("TrainingId"), c.param("kotitem"), Integer.valueOf(quantity.trim()), c.date("deliverydate"),
                    c.param("remark"), c.param("userid"), c.param("userType"));
            return Collections.emptyList();
        });

        b.register("TrainingPlan.proc_tp_get_apk_kot_data", c -> c.db.rows(
                "SELECT t.name AS trg_name, k.item AS kot_item_name, k.quantity,"
                        + " k.delivery_date AS deliverydate, k.remark FROM tp_kot k JOIN tp_training t ON t.training_id = k.training_id"
                        + " ORDER BY k.created_on DESC, k.kot_id DESC"));
    }
}
