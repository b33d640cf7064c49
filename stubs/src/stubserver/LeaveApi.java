// Part of the stand-in for the app's REST servers (see StubServer): leave balances, requests (leave, OD,
// comp-off, attendance regularisation), their approval by the manager and HR, the calendar and encashment.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.StubServer.Handler;
import stubserver.StubServer.Req;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.s;

final class LeaveApi {

    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private final Store store;

    LeaveApi(Store store) {
        this.store = store;
    }

    void register(Map<String, Handler> routes) {
        routes.put("api/leave_balance", this::balance);
        routes.put("api/leave_history", r -> ok("Leave history", rows(store.leavesOf(s(store.emp(r.p("user_id")), "empl_id")))));
        routes.put("api/apply_leave", this::apply);
        routes.put("api/cancel_leave", this::cancel);
        routes.put("api/fetch_comp_off_by_date", this::compOffDays);
        routes.put("api/GetCalendarEvents", this::calendar);
        routes.put("api/create_attendance_regularization", this::regularize);
        routes.put("api/user_leave_encashment", this::encashment);
        routes.put("api/user_apply_leave_encashment", this::applyEncashment);
        routes.put("api/leave_history_for_manager", this::teamRequests);
        routes.put("api/manager_leave_approve", r -> decide(r, true, r.p("leave_id"), ""));
        routes.put("api/manager_leave_reject", r -> decide(r, false, r.p("leave_id"), ""));
        routes.put("api/manager_multiple_leave_approve", r -> decide(r, true, r.p("leave_id"), ""));
        routes.put("api/manager_multiple_att_regul_approve", r -> decide(r, true, r.p("leave_id"), "24"));
        routes.put("api/load_all_comp_off_leaves", this::compOffForHr);
        routes.put("api/leave_approve_by_hr", r -> hrDecide(r, true));
        routes.put("api/leave_reject_by_hr", r -> hrDecide(r, false));
    }

    private static String now() {
        return LocalDateTime.now().format(Store.CLK);
    }

    private String typeName(JsonObject leave) {
        return s(store.leaveType(s(leave, "leave_type_id")), "name");
    }

    /** Requests as the history, team and HR lists read them, newest first. */
    private JsonArray rows(List<JsonObject> requests) {
        List<JsonObject> sorted = new ArrayList<>(requests);
        sorted.sort(Comparator.comparing((JsonObject l) -> s(l, "applied_date")).thenComparing(l -> Integer.parseInt(s(l, "id"))).reversed());
        JsonArray array = new JsonArray();
        for (JsonObject l : sorted) {
            JsonObject e = store.emp(s(l, "empl_id"));
            JsonObject row = new JsonObject();
            row.addProperty("id", s(l, "id"));
            row.addProperty("leave_id", s(l, "id"));
            row.addProperty("empl_id", s(e, "empl_id"));
            row.addProperty("display_name", s(e, "display_name"));
            row.addProperty("user_name", s(e, "display_name"));
            row.addProperty("leave_type_id", s(l, "leave_type_id"));
            row.addProperty("name", typeName(l));
            row.addProperty("leave_name", typeName(l));
            row.addProperty("leave_status", s(l, "status"));
            row.addProperty("status", s(l, "status"));
            row.addProperty("from_date", s(l, "from_date"));
            row.addProperty("to_date", s(l, "to_date"));
            row.addProperty("applied_date", s(l, "applied_date"));
            row.addProperty("duration", s(l, "duration").toLowerCase());
            row.addProperty("days_count", s(l, "days_count"));
            row.addProperty("days", s(l, "days_count"));
            row.addProperty("attechment", "");
            for (String key : new String[]{"reason", "manager_approval", "manager_remarks", "contact_person", "contact_number", "cancel_reason"}) {
                row.addProperty(key, s(l, key));
            }
            row.addProperty("is_leave_pre_planned", s(l, "leave_plan_type"));
            row.add("comp_off_dates", l.has("comp_off_dates") ? l.get("comp_off_dates") : new JsonArray());
            array.add(row);
        }
        return array;
    }

    private JsonElement balance(Req r) {
        String id = r.p("user_id"); // balances are asked for by employee id; a record id finds none
        store.emp(id);
        JsonArray array = new JsonArray();
        for (JsonObject b : Store.all(store.balances)) {
            if (s(b, "empl_id").equals(id)) {
                JsonObject row = new JsonObject();
                row.addProperty("leave_id", s(b, "leave_id"));
                row.addProperty("leave_name", s(store.leaveType(s(b, "leave_id")), "name"));
                row.addProperty("leave_balance", Store.fmt(b.get("balance").getAsDouble()));
                row.addProperty("leave_used", Store.fmt(b.get("used").getAsDouble()));
                row.addProperty("carry_forward", s(b, "carry_forward"));
                array.add(row);
            }
        }
        return ok("Leave balance", array);
    }

    // ---- the employee's requests

    private JsonElement apply(Req r) {
        String emplId = s(store.emp(r.p("user_id")), "empl_id");
        JsonObject type = store.leaveType(r.p("leave_type_id"));
        if (type == null || s(type, "id").equals("24")) {
            return fail("No such leave type: " + r.p("leave_type_id"));
        }
        LocalDate from = Store.date(r.p("from_date")), to = Store.date(r.p("to_date"));
        if (to.isBefore(from)) {
            return fail("The to date is before the from date");
        }
        for (JsonObject l : store.leavesOf(emplId)) {
            if (!s(l, "leave_type_id").equals("24") && Store.ACTIVE.contains(s(l, "status"))
                    && !from.isAfter(Store.date(s(l, "to_date"))) && !to.isBefore(Store.date(s(l, "from_date")))) {
                return fail("You already have " + typeName(l) + " (" + s(l, "status") + ") from "
                        + Store.date(s(l, "from_date")).format(SHOWN) + " to " + Store.date(s(l, "to_date")).format(SHOWN));
            }
        }
        JsonObject l = new JsonObject();
        l.addProperty("id", store.nextId(store.leaves, "id"));
        l.addProperty("empl_id", emplId);
        l.addProperty("leave_type_id", s(type, "id"));
        l.addProperty("from_date", from.format(Store.API) + " 00:00:00");
        l.addProperty("to_date", to.format(Store.API) + " 00:00:00");
        l.addProperty("duration", r.p("leave_duration").isEmpty() ? "F" : r.p("leave_duration").toUpperCase());
        for (String key : new String[]{"reason", "leave_plan_type", "contact_person", "contact_number", "location", "apply_from"}) {
            l.addProperty(key, r.p(key));
        }
        l.addProperty("status", "Pending");
        l.addProperty("manager_approval", "");
        l.addProperty("applied_date", now());
        double days = store.days(l);
        l.addProperty("days_count", Store.fmt(days));
        if (days == 0) {
            return fail("There is no working day from " + from.format(SHOWN) + " to " + to.format(SHOWN));
        }
        if (type.get("balance").getAsBoolean() && store.balanceOf(emplId, s(type, "id")) < days) {
            return fail("Your " + s(type, "name") + " balance is " + Store.fmt(store.balanceOf(emplId, s(type, "id")))
                    + " day(s), too low for " + Store.fmt(days) + " day(s)");
        }
        if (s(type, "id").equals("14") && store.claimCompOff(l) < Math.ceil(days)) {
            return fail("Only " + l.getAsJsonArray("comp_off_dates").size() + " comp-off day(s) can be used for these dates");
        }
        store.leaves.add(l);
        return ok(s(type, "name") + " applied for " + Store.fmt(days) + " day(s)", null);
    }

    private JsonElement cancel(Req r) {
        JsonObject l = store.leave(r.p("id"));
        if (l == null) {
            return fail("No such leave: " + r.p("id"));
        }
        if (s(l, "status").equals("Pending")) {
            l.addProperty("status", "Cancel");
            l.addProperty("cancel_reason", r.p("reason"));
            return ok("Leave cancelled", null);
        } else if (s(l, "status").equals("Approved") && Store.date(s(l, "from_date")).isAfter(Store.today())) {
            l.addProperty("status", "Cancellation request");
            l.addProperty("cancel_reason", r.p("reason"));
            return ok("Cancellation sent to your manager", null);
        } else if (s(l, "status").equals("Approved")) {
            return fail("A leave that has begun can not be cancelled");
        }
        return fail("This leave is already " + s(l, "status"));
    }

    private JsonElement compOffDays(Req r) {
        String emplId = s(store.emp(r.p("user_id")), "empl_id");
        LocalDate from = Store.date(r.p("check_date"));
        LocalDate to = r.p("to_date").isEmpty() ? from : Store.date(r.p("to_date"));
        JsonArray array = new JsonArray();
        for (String day : store.freeCompOff(emplId, from, to)) {
            JsonObject row = new JsonObject();
            row.addProperty("comp_off_date", day);
            row.addProperty("valid_till", Store.date(day).plusDays(store.settings.get("comp_off_valid_days").getAsInt()).format(Store.API));
            array.add(row);
        }
        return ok(array.size() + " comp-off day(s) can be used", array);
    }

    /** The month's holidays and the employee's leaves (not cancelled or rejected); a multi-day end is exclusive. */
    private JsonElement calendar(Req r) {
        String emplId = s(store.emp(r.p("user_id")), "empl_id");
        YearMonth month;
        try {
            month = YearMonth.parse(r.p("date"), DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH));
        } catch (DateTimeParseException e) {
            return fail("Not a month (MMMM yyyy): " + r.p("date"));
        }
        JsonArray array = new JsonArray();
        for (LocalDate d = month.atDay(1); !d.isAfter(month.atEndOfMonth()); d = d.plusDays(1)) {
            if (store.holiday(d) != null) {
                array.add(event(s(store.holiday(d), "name"), d, d, s(store.settings, "holiday_color"), "holiday"));
            }
        }
        for (JsonObject l : store.leavesOf(emplId)) {
            LocalDate from = Store.date(s(l, "from_date")), to = Store.date(s(l, "to_date"));
            if (!s(l, "leave_type_id").equals("24") && Store.ACTIVE.contains(s(l, "status"))
                    && !from.isAfter(month.atEndOfMonth()) && !to.isBefore(month.atDay(1))) {
                array.add(event(typeName(l) + " (" + s(l, "status") + ")", from, from.equals(to) ? to : to.plusDays(1),
                        s(store.leaveType(s(l, "leave_type_id")), "color"), s(l, "status")));
            }
        }
        return ok("Calendar events", array);
    }

    private static JsonObject event(String title, LocalDate start, LocalDate end, String color, String className) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("start", start.format(Store.API));
        o.addProperty("end", end.format(Store.API));
        o.addProperty("backgroundColor", color);
        o.addProperty("className", className);
        return o;
    }

    /** An attendance regularisation (type 24) of the day of clock_in, with the in and out times asked for. */
    private JsonElement regularize(Req r) {
        String emplId = s(store.emp(r.p("user_id")), "empl_id");
        LocalDateTime in = Store.dateTime(r.p("clock_in")), out = Store.dateTime(r.p("clock_out"));
        if (!out.isAfter(in)) {
            return fail("The clock out is not after the clock in");
        }
        for (JsonObject l : store.leavesOf(emplId)) {
            if (s(l, "leave_type_id").equals("24") && Store.ACTIVE.contains(s(l, "status")) && Store.covers(l, in.toLocalDate())) {
                return fail("Attendance of " + in.toLocalDate().format(SHOWN) + " is already " + s(l, "status"));
            }
        }
        JsonObject l = new JsonObject();
        l.addProperty("id", store.nextId(store.leaves, "id"));
        l.addProperty("empl_id", emplId);
        l.addProperty("leave_type_id", "24");
        l.addProperty("from_date", in.format(Store.CLK));
        l.addProperty("to_date", out.format(Store.CLK));
        l.addProperty("duration", "F");
        l.addProperty("days_count", "1");
        l.addProperty("reason", r.p("comment"));
        l.addProperty("apply_from", r.p("apply_from"));
        l.addProperty("status", "Pending");
        l.addProperty("manager_approval", "");
        l.addProperty("applied_date", now());
        store.leaves.add(l);
        return ok("Attendance regularisation of " + in.toLocalDate().format(SHOWN) + " sent to your manager", null);
    }

    // ---- encashment

    private int encashedThisYear(String emplId) {
        int n = 0;
        for (JsonObject x : Store.all(store.encashments)) {
            n += s(x, "empl_id").equals(emplId) && s(x, "year").equals(String.valueOf(Store.today().getYear())) ? 1 : 0;
        }
        return n;
    }

    private JsonElement encashment(Req r) {
        JsonObject e = store.emp(r.p("user_id"));
        JsonObject o = new JsonObject();
        o.addProperty("pl_balance", Store.fmt(store.balanceOf(s(e, "empl_id"), "1")));
        o.addProperty("check_encash_status", String.valueOf(encashedThisYear(s(e, "empl_id"))));
        o.addProperty("grade_flag", s(e, "grade_flag"));
        return ok("Leave encashment", o);
    }

    private JsonElement applyEncashment(Req r) {
        JsonObject e = store.emp(r.p("user_id"));
        String emplId = s(e, "empl_id");
        double minimum = store.settings.get("encash_min_pl").getAsDouble();
        if (encashedThisYear(emplId) > 0) {
            return fail("You have already applied for encashment this year");
        } else if (!s(e, "grade_flag").equals("1")) {
            return fail("Your grade may not encash leave");
        } else if (store.balanceOf(emplId, "1") <= minimum) {
            return fail("Encashment needs a PL balance above " + Store.fmt(minimum) + " days");
        }
        JsonObject x = new JsonObject();
        x.addProperty("empl_id", emplId);
        x.addProperty("year", String.valueOf(Store.today().getYear()));
        x.addProperty("comment", r.p("comment"));
        x.addProperty("applied_date", now());
        store.encashments.add(x);
        return ok("Encashment applied", null);
    }

    // ---- the manager's decisions

    private JsonElement teamRequests(Req r) {
        JsonObject manager = store.emp(r.p("user_id"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : store.reports(manager)) {
            list.addAll(store.leavesOf(s(e, "empl_id")));
        }
        return ok("Team requests", rows(list));
    }

    /** Why the manager may not decide this request now, or null. */
    private String refusal(JsonObject manager, JsonObject l, String onlyType) {
        if (l == null) {
            return "No such request";
        } else if (!s(store.emp(s(l, "empl_id")), "manager").equals(s(manager, "empl_id"))) {
            return "Only " + s(store.emp(s(l, "empl_id")), "display_name") + "'s manager can decide this request";
        } else if (!onlyType.isEmpty() && !s(l, "leave_type_id").equals(onlyType)) {
            return "Request " + s(l, "id") + " is not an attendance regularisation";
        } else if (s(l, "status").equals("Pending") && s(l, "leave_type_id").equals("14") && s(l, "manager_approval").equals("1")) {
            return "Request " + s(l, "id") + " waits for HR";
        } else if (!s(l, "status").equals("Pending") && !s(l, "status").equals("Cancellation request")) {
            return "Request " + s(l, "id") + " is already " + s(l, "status");
        }
        return null;
    }

    /** Approves or rejects every request of the comma-separated ids, or none when one of them may not be. */
    private JsonElement decide(Req r, boolean approve, String ids, String onlyType) {
        JsonObject manager = store.emp(r.p("user_id"));
        List<JsonObject> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            JsonObject l = store.leave(id.trim());
            String refusal = refusal(manager, l, onlyType);
            if (refusal != null) {
                return fail(refusal);
            }
            list.add(l);
        }
        for (JsonObject l : list) {
            if (approve) {
                approve(l);
            } else {
                reject(l, r.p("manager_remarks"));
            }
        }
        return ok(list.size() + " request(s) " + (approve ? "approved" : "rejected"), null);
    }

    private void approve(JsonObject l) {
        if (s(l, "status").equals("Cancellation request")) {
            l.addProperty("status", "Cancel");
            store.takeBalance(l, -1);
        } else if (s(l, "leave_type_id").equals("14")) {
            l.addProperty("manager_approval", "1"); // HR decides next
        } else {
            l.addProperty("status", "Approved");
            l.addProperty("manager_approval", "1");
            store.takeBalance(l, 1);
            if (s(l, "leave_type_id").equals("24")) {
                addRegularisedPunch(l, s(l, "from_date"));
                addRegularisedPunch(l, s(l, "to_date"));
            }
        }
    }

    private void reject(JsonObject l, String remarks) {
        // A refused cancellation leaves the leave approved.
        l.addProperty("status", s(l, "status").equals("Cancellation request") ? "Approved" : "Rejected");
        l.addProperty("manager_remarks", remarks);
    }

    private void addRegularisedPunch(JsonObject l, String time) {
        JsonObject p = new JsonObject();
        p.addProperty("id", store.nextId(store.punches, "id"));
        p.addProperty("empl_id", s(l, "empl_id"));
        p.addProperty("client_id", "");
        p.addProperty("clock_in_date_time", time);
        p.addProperty("clock_in_address", "Attendance regularisation " + s(l, "id"));
        p.addProperty("in_range", "1");
        p.addProperty("punch_type", "ar");
        store.punches.add(p);
    }

    // ---- HR: comp-off leaves that a manager approved

    private JsonElement compOffForHr(Req r) {
        store.emp(r.p("user_id"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject l : Store.all(store.leaves)) {
            if (s(l, "leave_type_id").equals("14") && s(l, "status").equals("Pending") && s(l, "manager_approval").equals("1")) {
                list.add(l);
            }
        }
        JsonObject o = new JsonObject();
        o.add("pending_leave_array", rows(list));
        return ok("Comp-off leaves waiting for HR", o);
    }

    private JsonElement hrDecide(Req r, boolean approve) {
        JsonObject l = store.leave(r.p("leave_id"));
        if (l == null || !s(l, "leave_type_id").equals("14") || !s(l, "status").equals("Pending") || !s(l, "manager_approval").equals("1")) {
            return fail("Request " + r.p("leave_id") + " does not wait for HR");
        }
        l.addProperty("status", approve ? "Approved" : "Rejected");
        if (approve) {
            store.takeBalance(l, 1);
        }
        return ok("Comp-off leave " + (approve ? "approved" : "rejected"), null);
    }
}
