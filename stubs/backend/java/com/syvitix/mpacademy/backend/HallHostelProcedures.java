/*
 * Part of the backend stand-in (see Backend): hall and hostel occupancy. It answers
 * TrainingPlan.proc_tp_get_room_occupancy (procedurefor 0: rooms taken per day, 4: per hostel and
 * day, 3: per room type and day) and TrainingPlan.proc_tp_get_hall_occupancy (procedurefor 3: the
 * halls by hall type with their booked days in the range, 4: one hall day by day with whom it is
 * booked for), counted from the hall bookings and room allotments of 05-hall-hostel.sql.
 */
package com.syvitix.mpacademy.backend;

import java.util.List;
import java.util.Map;

final class HallHostelProcedures {

    /** The days from FromDate to ToDate, both included, as the table days(d). */
    private static final String DAYS = "WITH days(d) AS (SELECT DATEADD('DAY', r.n, CAST(? AS DATE)) FROM SYSTEM_RANGE(0, DATEDIFF('DAY', CAST(? AS DATE), CAST(? AS DATE))) r(n))";

    static void register(Backend b) {
        // totalnos (the number the screens show) and occupied both are the rooms taken that day;
        // @hostelid and @roomtypeid other than "NULL" count the rooms of that hostel or type only.
        b.register("TrainingPlan.proc_tp_get_room_occupancy", c -> {
            String by = c.param("procedurefor");
            String group = "4".equals(by) ? "SELECT hostel_id AS id, name, hname FROM tp_hostel"
                    : "3".equals(by) ? "SELECT room_type_id AS id, name, hname FROM tp_room_type"
                    : "0".equals(by) ? "SELECT 0 AS id, '' AS name, '' AS hname" : null;
            if (group == null) throw new Backend.Failure("Unknown procedurefor");
            String key = "4".equals(by) ? "r.hostel_id" : "3".equals(by) ? "r.room_type_id" : "0";
            String names = "4".equals(by) ? "g.id AS hostelid, g.name AS hostelname, g.hname AS hhostelname,"
                    : "3".equals(by) ? "g.id AS roomtypeid, g.name AS roomtypename, g.hname AS hroomtypename," : "";
            Integer hostel = c.intParam("hostelid");
            Integer roomType = c.intParam("roomtypeid");
            Integer only = "4".equals(by) ? hostel : "3".equals(by) ? roomType : null;
            return c.db.rows(DAYS + ", taken AS (SELECT a.room_id, a.from_dt, a.to_dt, " + key + " AS grp FROM tp_room_allotment a"
                            + " JOIN tp_room r ON r.room_id = a.room_id WHERE (CAST(? AS INT) IS NULL OR r.hostel_id = ?)"
                            + " AND (CAST(? AS INT) IS NULL OR r.room_type_id = ?))"
                            + " SELECT " + names + " days.d AS dates, COUNT(DISTINCT t.room_id) AS totalnos, COUNT(DISTINCT t.room_id) AS occupied"
                            + " FROM (" + group + ") g CROSS JOIN days LEFT JOIN taken t ON t.grp = g.id AND days.d BETWEEN t.from_dt AND t.to_dt"
                            + " WHERE CAST(? AS INT) IS NULL OR g.id = ?"
                            + " GROUP BY g.id, g.name, g.hname, days.d ORDER BY g.id, days.d",
                    c.date("FromDate"), c.date("FromDate"), c.date("ToDate"), hostel, hostel, roomType, roomType, only, only);
        });

        b.register("TrainingPlan.proc_tp_get_hall_occupancy", c -> {
            String by = c.param("procedurefor");
            Integer hallType = c.intParam("halltypeid");
            if ("3".equals(by)) {
                List<Map<String, Object>> halls = c.db.rows(DAYS + " SELECT t.hall_type_id AS roomtypeid, t.name AS roomtypename1,"
                                + " t.hname AS hroomtypename1, h.hall_id AS hallid, h.name AS roomtypename, h.hname AS hroomtypename,"
                                + " h.chair_capacity AS chaircapacity, (SELECT COUNT(*) FROM days WHERE EXISTS (SELECT 1 FROM tp_hall_booking b"
                                + "  WHERE b.hall_id = h.hall_id AND days.d BETWEEN b.from_dt AND b.to_dt)) AS booked, DATEDIFF('DAY', CAST(? AS DATE), CAST(? AS DATE)) + 1 AS total"
                                + " FROM tp_hall h JOIN tp_hall_type t ON t.hall_type_id = h.hall_type_id"
                                + " WHERE CAST(? AS INT) IS NULL OR h.hall_type_id = ? ORDER BY t.hall_type_id, h.hall_id",
                        c.date("FromDate"), c.date("FromDate"), c.date("ToDate"), c.date("FromDate"), c.date("ToDate"), hallType, hallType);
                for (Map<String, Object> hall : halls) {
                    long booked = ((Number) hall.remove("booked")).longValue();
                    long total = ((Number) hall.remove("total")).longValue();
                    hall.put("occupancy", booked == 0 ? "Available" : "Booked " + booked + " of " + total + " days");
                }
                return halls;
            }
            if (!"4".equals(by)) throw new Backend.Failure("Unknown procedurefor");
            Integer hall = c.intParam("hallid");
            if (hall == null) throw new Backend.Failure("Please select a hall");
            return c.db.rows(DAYS + " SELECT days.d AS dates, h.hall_type_id AS roomtypeid, h.name AS roomtypename, h.hname AS hroomtypename,"
                            + " h.chair_capacity AS chaircapacity, COUNT(b.booking_id) AS occupied,"
                            + " LISTAGG(COALESCE(t.name || ' (' || t.code || ')', b.purpose), ', ') WITHIN GROUP (ORDER BY b.booking_id) AS bookedfor"
                            + " FROM days JOIN tp_hall h ON h.hall_id = ? AND (CAST(? AS INT) IS NULL OR h.hall_type_id = ?)"
                            + " LEFT JOIN tp_hall_booking b ON b.hall_id = h.hall_id AND days.d BETWEEN b.from_dt AND b.to_dt"
                            + " LEFT JOIN tp_training t ON t.training_id = b.training_id"
                            + " GROUP BY days.d, h.hall_id, h.hall_type_id, h.name, h.hname, h.chair_capacity ORDER BY days.d",
                    c.date("FromDate"), c.date("FromDate"), c.date("ToDate"), hall, hallType, hallType);
        });
    }
}
