/*
 * Part of the backend stand-in (see Backend): the weekly status report. It answers the report's
 * weekly totals of a financial year and the trainings of one of its weeks, both computed from the
 * stored trainings, and the report filter's lists of sponsor departments and employees.
 */
package com.syvitix.mpacademy.backend;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class WeeklyProcedures {

    /**
     * The trainings that start in the financial year's weeks, under the report's filter, with their
     * week (1 from the first of April) and participants (registrations). Its parameters are those
     * of {@link #filter}.
     */
    private static final String TRAININGS = "SELECT t.*, DATEDIFF('DAY', ?, t.start_date) / 7 + 1 AS week,"
            + " (SELECT COUNT(*) FROM tp_registration r WHERE r.training_id = t.training_id) AS participants"
            + " FROM tp_training t WHERE t.start_date BETWEEN ? AND ?"
            + " AND (? = '' OR CAST(t.sponsor_id AS VARCHAR) = ?) AND (? = '' OR t.course_director_id = ?)"
            + " AND (LOWER(t.name) LIKE ? OR t.hname LIKE ?)";

    static void register(Backend b) {
        b.register("TrainingPlan.proc_tp_apk_get_weekly_status_report", c -> c.db.rows(
                "SELECT week,"
                        + " CAST(SUM(CASE WHEN training_type = 'C' THEN 1 ELSE 0 END) AS INT) AS com_training,"
                        + " CAST(SUM(CASE WHEN training_type = 'C' THEN participants ELSE 0 END) AS INT) AS com_participants,"
                        + " CAST(SUM(CASE WHEN training_type = 'G' THEN 1 ELSE 0 END) AS INT) AS gen_training,"
                        + " CAST(SUM(CASE WHEN training_type = 'G' THEN participants ELSE 0 END) AS INT) AS gen_participants"
                        + " FROM (" + TRAININGS + ") GROUP BY week ORDER BY week", filter(c).toArray()));

        b.register("TrainingPlan.proc_tp_apk_get_weekly_status_description", c -> {
            List<Object> args = filter(c);
            args.add(c.intParam("week"));
            return c.db.rows("SELECT w.code AS trainingcode, w.name AS trainingname, s.name AS deptname, s.hname AS hdeptname,"
                    + " e.name AS coursedirector, e.hname AS hcoursedirector, FORMATDATETIME(w.start_date, 'yyyy-MM-dd') AS startdate,"
                    + " FORMATDATETIME(w.end_date, 'yyyy-MM-dd') AS enddate FROM (" + TRAININGS + ") w"
                    + " JOIN tp_sponsor s ON s.sponsor_id = w.sponsor_id LEFT JOIN hr_employee e ON e.emp_id = w.course_director_id"
                    + " WHERE w.week = ? ORDER BY w.start_date, w.training_id", args.toArray());
        });

        b.register("TrainingPlan.proc_get_sponsor_department", c ->
                c.db.rows("SELECT sponsor_id AS col_agencyid, name AS col_agencyname, hname AS col_hagencyname FROM tp_sponsor ORDER BY name"));

        b.register("YUser.HR_GetAEmployeeDetails", c ->
                c.db.rows("SELECT emp_id AS agencyid, name AS agencyname, hname AS hagencyname FROM hr_employee ORDER BY name"));
    }

    /** The arguments of TRAININGS: the financial year ("2024-2025", from its first year) and the filter ("" = any). */
    private static List<Object> filter(Backend.Call c) {
        Matcher year = Pattern.compile("^\\s*(\\d{4})").matcher(String.valueOf(c.param("financialyear")));
        if (!year.find()) throw new Backend.Failure("Select a financial year");
        LocalDate start = LocalDate.of(Integer.parseInt(year.group(1)), 4, 1);
        String sponsor = text(c.param("sponsorid"));
        String director = text(c.param("coursedirectorid"));
        String name = "%" + text(c.param("trainingname")).toLowerCase() + "%";
        return new ArrayList<>(Arrays.asList(Date.valueOf(start), Date.valueOf(start), Date.valueOf(start.plusYears(1).minusDays(1)),
                sponsor, sponsor, director, director, name, name));
    }

    private static String text(String value) {
        return value == null ? "" : value.trim();
    }
}
