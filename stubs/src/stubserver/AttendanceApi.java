// Part of the stand-in for the app's REST servers (see StubServer): login, punches, the dashboard,
// offices and field clients, attendance views, shifts, the app catalog and the national punch summary.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Handler;
import stubserver.StubServer.Req;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.s;

/**
 * Serves the attendance routes from the Store it is given: register binds each path to a handler,
 * and the handlers read request fields through r.p or the path argument r.arg, build Gson objects
 * from the store's lists and answer through ok or fail, while newPlace turns down a place without
 * a name or position by throwing StubServer.Refusal. Most handlers look the employee up with
 * store.emp first. Writes go straight into the shared store, so a punch added by clockIn is seen
 * by the last-clock-in, history, dashboard and attendance routes, which read punches through
 * store.day, store.punchesOf or store.punchesOn. Places added here join store.clients for the
 * office and client lists, and a shift assigned by a manager is added to store.employeeShifts.
 * login answers a deep copy of the matching employee with the password removed, so the stored
 * record keeps it.
 */
final class AttendanceApi {

    private final Store store;

    AttendanceApi(Store store) {
        this.store = store;
    }

    void register(Map<String, Handler> routes) {
        routes.put("api/login", this::login);
        routes.put("api/clock_in", this::clockIn);
        routes.put("api/check_clock_in", this::checkClockIn);
        routes.put("api/clock_in_history", this::clockInHistory);
        routes.put("api/get_todays_attendance", r -> ok("Today's attendance", rows(dayRow(store.emp(r.arg), Store.today()))));
        routes.put("api/getdashboard", this::dashboard);
        routes.put("api/auto_punch_parameter", this::autoPunchParameter);
        routes.put("api/get_all_office", r -> ok("Offices", places("1", "", "", "")));
        routes.put("api/client_list", this::clientList);
        routes.put("api/load_office_type", r -> ok("Office types", store.officeTypes));
        routes.put("api/load_company_div_name", this::companies);
        routes.put("api/load_state_by_company", this::statesByCompany);
        routes.put("api/load_state", this::states);
        routes.put("api/load_city", this::cities);
        routes.put("api/new_office_add_update_new", this::addOffice);
        routes.put("api/create_client_location", this::addClient);
        routes.put("api/update_home_latlong", this::updateHome);
        routes.put("api/update_phone_details", this::updatePhone);
        routes.put("api/attendance_details_for_user", r -> ok("Attendance", rows(listRow(store.emp(r.p("user_id")), Store.date(r.p("date"))))));
        routes.put("api/attendance_details_for_supervisor", this::teamAttendance);
        routes.put("api/full_day_attendance", this::fullDay);
        routes.put("api/monthly_history", this::monthlyHistory);
        routes.put("api/user_list", r -> ok("Users", users(store.withTeam(store.emp(r.arg)))));
        routes.put("api/managers_user_list", r -> ok("Team", users(store.reports(store.emp(r.arg)))));
        routes.put("api/get_all_shift", r -> {
            store.emp(r.arg);
            return ok("Shifts", store.shifts);
        });
        routes.put("api/employee_shift_data", this::employeeShift);
        routes.put("api/load_user_shift", this::userShift);
        routes.put("api/assign_employee_shift", this::assignShift);
        routes.put("api/get_in_out_by_date", this::inOutByDate);
        routes.put("api/app_config_data", r -> ok("Apps", store.appSections));
        routes.put("api/national_dashboard", this::nationalDashboard);
    }

    private static JsonArray rows(JsonObject... items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item);
        }
        return array;
    }

    private static String now() {
        return LocalDateTime.now().format(Store.CLK);
    }

    // ---- login and punches

    private JsonElement login(Req r) {
        for (JsonObject e : Store.all(store.employees)) {
            if (s(e, "empl_id").equalsIgnoreCase(r.p("username")) && s(e, "password").equals(r.p("password"))) {
                JsonObject user = e.deepCopy();
                user.remove("password");
                return ok("Welcome " + s(e, "display_name"), user);
            }
        }
        return fail("Wrong employee id or password");
    }

    private JsonElement clockIn(Req r) {
        JsonObject e = store.emp(r.p("user_id"));
        JsonObject p = new JsonObject();
        p.addProperty("id", store.nextId(store.punches, "id"));
        p.addProperty("empl_id", s(e, "empl_id"));
        for (String key : new String[]{"client_id", "clock_in_latitude", "clock_in_longitude", "clock_in_comment",
                "clock_in_address", "user_image", "beacon_name", "in_range", "punch_type", "battery_level"}) {
            p.addProperty(key, r.p(key));
        }
        p.addProperty("clock_in_date_time", r.p("clock_in_date_time").isEmpty() ? now()
                : Store.dateTime(r.p("clock_in_date_time")).format(Store.CLK));
        store.punches.add(p);
        return ok("Your attendance is marked at " + s(p, "clock_in_date_time"), new JsonPrimitive(s(p, "id")));
    }

    private JsonObject punchRow(JsonObject p) {
        JsonObject c = store.client(s(p, "client_id"));
        JsonObject row = new JsonObject();
        row.addProperty("id", s(p, "id"));
        row.addProperty("punch_type", s(p, "punch_type"));
        row.addProperty("client_id", s(p, "client_id"));
        row.addProperty("client_type", s(c, "client_type"));
        row.addProperty("client_name", s(c, "client_name"));
        row.addProperty("client_address", c.has("client_address") ? s(c, "client_address") : s(p, "clock_in_address"));
        row.addProperty("clock_in_address", s(p, "clock_in_address"));
        row.addProperty("user_image", s(p, "user_image"));
        row.addProperty("latitude", s(p, "clock_in_latitude"));
        row.addProperty("longitude", s(p, "clock_in_longitude"));
        row.addProperty("in_range", s(p, "in_range"));
        row.addProperty("clock_in_date_time", s(p, "clock_in_date_time"));
        row.addProperty("timeoftrack", s(p, "clock_in_date_time"));
        return row;
    }

    private JsonElement checkClockIn(Req r) {
        List<JsonObject> list = store.punchesOf(s(store.emp(r.arg), "empl_id"));
        return list.isEmpty() ? fail("No clock-in yet") : ok("Last clock-in", rows(punchRow(list.get(list.size() - 1))));
    }

    private JsonElement clockInHistory(Req r) {
        List<JsonObject> list = store.punchesOf(s(store.emp(r.arg), "empl_id"));
        JsonArray array = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            array.add(punchRow(list.get(i)));
        }
        return ok("Clock-in history", array);
    }

    // ---- attendance views

    /** One employee's day as the attendance lists read it. */
    private JsonObject dayRow(JsonObject e, LocalDate d) {
        Store.Day day = store.day(e, d);
        JsonObject row = new JsonObject();
        row.addProperty("user_id", s(e, "empl_id"));
        row.addProperty("user_name", s(e, "display_name"));
        row.addProperty("date", d.format(Store.API));
        row.addProperty("day_type", day.type());
        row.addProperty("status", day.status());
        row.addProperty("timeoftrack", s(day.first(), "clock_in_date_time"));
        row.addProperty("timeoftrackout", s(day.last(), "clock_in_date_time"));
        row.addProperty("time_diff", day.punches.isEmpty() ? "" : day.hours().substring(0, 5));
        row.addProperty("in_range", s(day.first(), "in_range"));
        row.addProperty("punch_type", s(day.first(), "punch_type"));
        row.addProperty("in_range1", s(day.last(), "in_range"));
        row.addProperty("punch_type1", s(day.last(), "punch_type"));
        return row;
    }

    private JsonElement teamAttendance(Req r) {
        JsonObject manager = store.emp(r.p("user_id"));
        LocalDate d = Store.date(r.p("date"));
        JsonArray array = new JsonArray();
        for (JsonObject e : store.reports(manager)) {
            array.add(listRow(e, d));
        }
        return ok("Team attendance", array);
    }

    /** A day in the attendance lists, where a weekly off is "off_day", which they leave out. */
    private JsonObject listRow(JsonObject e, LocalDate d) {
        JsonObject row = dayRow(e, d);
        if (s(row, "day_type").equals("Off Day")) {
            row.addProperty("day_type", "off_day");
        }
        return row;
    }

    private JsonElement fullDay(Req r) {
        JsonObject e = store.emp(r.p("user_id"));
        JsonArray array = new JsonArray();
        for (JsonObject p : store.punchesOn(s(e, "empl_id"), Store.date(r.p("date")))) {
            JsonObject row = punchRow(p);
            row.addProperty("user_name", s(e, "display_name"));
            row.addProperty("empl_id", s(e, "empl_id"));
            array.add(row);
        }
        return ok("Punches of the day", array);
    }

    /** One row a day of the month (up to today); the month comes as "MMMM yyyy" or "M-yyyy". */
    private JsonElement monthlyHistory(Req r) {
        JsonObject e = store.emp(r.p("user_id"));
        YearMonth month;
        try {
            month = YearMonth.parse(r.p("date"), DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH));
        } catch (DateTimeParseException notLongName) {
            try {
                month = YearMonth.parse(r.p("date"), DateTimeFormatter.ofPattern("M-yyyy"));
            } catch (DateTimeParseException notNumber) {
                return fail("Not a month (MMMM yyyy or M-yyyy): " + r.p("date"));
            }
        }
        JsonArray array = new JsonArray();
        for (LocalDate d = month.atDay(1); !d.isAfter(month.atEndOfMonth()) && !d.isAfter(Store.today()); d = d.plusDays(1)) {
            Store.Day day = store.day(e, d);
            JsonObject row = new JsonObject();
            row.addProperty("date", d.atStartOfDay().format(Store.CLK));
            row.addProperty("day_name", d.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
            row.addProperty("day_status", day.monthly());
            row.addProperty("clock_in", s(day.first(), "clock_in_date_time"));
            row.addProperty("clock_out", s(day.last(), "clock_in_date_time"));
            row.addProperty("punch_type", s(day.first(), "punch_type"));
            row.addProperty("punch_type1", s(day.last(), "punch_type"));
            row.addProperty("in_range", s(day.first(), "in_range"));
            row.addProperty("in_range1", s(day.last(), "in_range"));
            row.addProperty("working_hours", day.hours());
            array.add(row);
        }
        return ok(month.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH)), array);
    }

    private static JsonArray users(List<JsonObject> employees) {
        JsonArray array = new JsonArray();
        for (JsonObject e : employees) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"id", "empl_id", "first_name", "last_name", "display_name", "designation", "sub_designation"}) {
                row.addProperty(key, s(e, key));
            }
            row.addProperty("supervisor_id", s(e, "manager"));
            array.add(row);
        }
        return array;
    }

    // ---- dashboard

    private JsonElement dashboard(Req r) {
        JsonObject e = store.emp(r.arg);
        String id = s(e, "empl_id");
        JsonObject o = ok("Dashboard", null);
        o.addProperty("pl_count", Store.fmt(store.balanceOf(id, "1")));
        o.addProperty("cl_count", Store.fmt(store.balanceOf(id, "2")));
        o.addProperty("ml_count", Store.fmt(store.balanceOf(id, "4")));
        o.addProperty("comp_count", Store.fmt(store.balanceOf(id, "14")));

        JsonArray pending = new JsonArray();
        for (JsonObject l : store.leavesOf(id)) {
            if (s(l, "status").equals("Pending") && !s(l, "leave_type_id").equals("24")) {
                JsonObject row = new JsonObject();
                row.addProperty("leave_name", s(store.leaveType(s(l, "leave_type_id")), "name"));
                row.addProperty("from_date", s(l, "from_date"));
                row.addProperty("to_date", s(l, "to_date"));
                pending.add(row);
            }
        }
        o.addProperty("pending_leave", String.valueOf(pending.size()));
        o.add("pending_leave_array", pending);

        // This month: mispunch and absent days before today, late punches up to today.
        JsonArray mis = new JsonArray(), absent = new JsonArray(), late = new JsonArray();
        LocalDate today = Store.today();
        for (LocalDate d = today.withDayOfMonth(1); !d.isAfter(today); d = d.plusDays(1)) {
            Store.Day day = store.day(e, d);
            if (d.isBefore(today) && day.type().equals("P") && day.punches.size() == 1) {
                mis.add(d.format(Store.API));
            }
            if (d.isBefore(today) && day.type().equals("a") && !day.requested) {
                absent.add(d.format(Store.API));
            }
            if (day.type().equals("P") && day.late()) {
                late.add(s(day.first(), "clock_in_date_time"));
            }
        }
        o.addProperty("mis_punch_count", String.valueOf(mis.size()));
        o.add("mis_array", mis);
        o.addProperty("absent_count", String.valueOf(absent.size()));
        o.add("absent_array", absent);
        o.addProperty("late_data", String.valueOf(late.size()));
        o.add("late_array", late);

        JsonArray holidays = new JsonArray();
        for (JsonObject h : Store.all(store.holidays)) {
            JsonObject row = new JsonObject();
            row.addProperty("holiday_date", today.getYear() + "-" + s(h, "date"));
            row.addProperty("holiday_name", s(h, "name"));
            holidays.add(row);
        }
        o.addProperty("holiday_count", String.valueOf(holidays.size()));
        o.add("holidayCountData", holidays);

        // A manager sees the team's birthdays and marriage anniversaries of this month.
        JsonArray birthdays = new JsonArray(), anniversaries = new JsonArray();
        for (JsonObject m : s(e, "is_manager").equalsIgnoreCase("yes") ? store.reports(e) : Collections.<JsonObject>emptyList()) {
            if (!s(m, "birthdate").isEmpty() && Store.date(s(m, "birthdate")).getMonth() == today.getMonth()) {
                JsonObject row = new JsonObject();
                row.addProperty("display_name", s(m, "display_name"));
                row.addProperty("birthdate", s(m, "birthdate"));
                birthdays.add(row);
            }
            if (!s(m, "dom").isEmpty() && Store.date(s(m, "dom")).getMonth() == today.getMonth()) {
                JsonObject row = new JsonObject();
                row.addProperty("display_name", s(m, "display_name"));
                row.addProperty("dom", s(m, "dom"));
                anniversaries.add(row);
            }
        }
        o.add("birthday_list", birthdays);
        o.add("marriage_anniversary_list", anniversaries);
        // "0" shows the encashment menu: the employee's grade may encash leave.
        o.addProperty("encash_status", s(e, "grade_flag").equals("1") ? "0" : "1");
        o.addProperty("is_field_empl", s(e, "is_field_empl"));
        return o;
    }

    private JsonElement autoPunchParameter(Req r) {
        JsonObject e = store.emp(r.p("user_id"));
        Store.Day today = store.day(e, Store.today());
        JsonObject o = new JsonObject();
        o.addProperty("shift_start_time", s(today.shift, "from_time"));
        o.addProperty("shift_end_time", s(today.shift, "to_time"));
        for (String key : new String[]{"reminder_time_after_shift_time", "reminder_frequency", "before_shift_time_notification"}) {
            o.addProperty(key, s(store.settings, key));
        }
        o.addProperty("auto_punch_flag", s(e, "auto_punch_flag"));
        o.addProperty("user_auto_punch_flag", s(e, "user_auto_punch_flag"));
        o.addProperty("day_status", today.type().equals("a") ? "" : today.type());
        o.addProperty("out_punch_in", s(today.first(), "clock_in_date_time"));
        o.addProperty("out_punch_out", today.punches.size() > 1 ? s(today.last(), "clock_in_date_time") : "");
        return ok("Auto punch parameters", o);
    }

    private JsonElement nationalDashboard(Req r) {
        int app = 0, machine = 0;
        Set<String> appUsers = new HashSet<>(), webUsers = new HashSet<>();
        for (JsonObject p : Store.all(store.punches)) {
            if (Store.date(s(p, "clock_in_date_time")).equals(Store.today())) {
                String type = s(p, "punch_type");
                if (type.equals("m")) {
                    machine++;
                } else if (type.equals("w")) {
                    webUsers.add(s(p, "empl_id"));
                } else {
                    app++;
                    appUsers.add(s(p, "empl_id"));
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("a_punch", String.valueOf(app));
        o.addProperty("m_punch", String.valueOf(machine));
        o.addProperty("app_user", String.valueOf(appUsers.size()));
        o.addProperty("web_user", String.valueOf(webUsers.size()));
        o.addProperty("total_employees", String.valueOf(store.employees.size()));
        return ok("Today's punches", o);
    }

    // ---- offices and field clients

    /** Places of a client type ("1" office, "2" field client), filtered by state, city and office type when given. */
    private JsonArray places(String clientType, String state, String city, String officeType) {
        JsonArray array = new JsonArray();
        for (JsonObject c : Store.all(store.clients)) {
            if (s(c, "client_type").equals(clientType) && (state.isEmpty() || s(c, "state").equalsIgnoreCase(state))
                    && (city.isEmpty() || s(c, "city").equalsIgnoreCase(city))
                    && (officeType.isEmpty() || s(c, "office_type").equals(officeType))) {
                array.add(c);
            }
        }
        return array;
    }

    private JsonElement clientList(Req r) {
        store.emp(r.p("user_id"));
        return ok("Places", places(r.p("client_type"), r.p("state"), r.p("city"), r.p("office_type")));
    }

    private JsonElement companies(Req r) {
        JsonArray array = new JsonArray();
        for (JsonObject d : Store.all(store.divisions)) {
            JsonObject row = new JsonObject();
            row.addProperty("comp_div_name", s(d, "comp_div_name"));
            array.add(row);
        }
        return ok("Company divisions", array);
    }

    private static JsonArray named(String key, Iterable<JsonElement> values) {
        JsonArray array = new JsonArray();
        for (JsonElement v : values) {
            JsonObject row = new JsonObject();
            row.add(key, v);
            array.add(row);
        }
        return array;
    }

    private JsonElement statesByCompany(Req r) {
        for (JsonObject d : Store.all(store.divisions)) {
            if (s(d, "comp_div_name").equalsIgnoreCase(r.p("company_div_name"))) {
                return ok("States", named("state", d.getAsJsonArray("states")));
            }
        }
        return fail("No state found for " + r.p("company_div_name"));
    }

    private JsonElement states(Req r) {
        JsonArray states = new JsonArray();
        for (String state : store.cities.keySet()) {
            states.add(state);
        }
        return ok("States", named("state", states));
    }

    private JsonElement cities(Req r) {
        for (String state : store.cities.keySet()) {
            if (state.equalsIgnoreCase(r.p("state"))) {
                return ok("Cities", named("city", store.cities.getAsJsonArray(state)));
            }
        }
        return fail("No city found for " + r.p("state"));
    }

    private JsonObject newPlace(Req r) {
        store.emp(r.p("created_by"));
        if (r.p("client_name").isEmpty() || r.p("latitude").isEmpty() || r.p("longitude").isEmpty()) {
            throw new StubServer.Refusal("A place needs a name and a position");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", store.nextId(store.clients, "id"));
        for (String key : new String[]{"client_type", "office_type", "client_name", "state", "city", "company_div_name", "latitude", "longitude"}) {
            c.addProperty(key, r.p(key));
        }
        c.addProperty("client_address", r.p("address"));
        c.addProperty("radius", r.p("radius").isEmpty() ? "50" : r.p("radius"));
        c.addProperty("created_by", r.p("created_by"));
        c.add("beacon_name", new JsonArray());
        if (!r.p("beacon_id").isEmpty()) {
            JsonObject beacon = new JsonObject();
            beacon.addProperty("beacon_mac_id", r.p("beacon_id"));
            beacon.addProperty("beacon_name", r.p("beacon_name"));
            c.getAsJsonArray("beacon_name").add(beacon);
        }
        store.clients.add(c);
        return c;
    }

    private JsonElement addOffice(Req r) {
        return ok("Office " + s(newPlace(r), "client_name") + " added", null);
    }

    private JsonElement addClient(Req r) {
        return ok("Client " + s(newPlace(r), "client_name") + " added", null);
    }

    private JsonElement updateHome(Req r) {
        JsonObject e = store.emp(r.p("user_id"));
        e.addProperty("latitude", r.p("latitude"));
        e.addProperty("longitude", r.p("longitude"));
        return ok("Home location updated", null);
    }

    private JsonElement updatePhone(Req r) {
        JsonObject e = store.emp(r.p("user_id"));
        // Kept on the employee's record, so that login answers with it too.
        JsonObject device = new JsonObject();
        for (String key : new String[]{"os", "imei_number", "device_name", "os_version", "app_version", "device_id"}) {
            device.addProperty(key, r.p(key));
        }
        e.add("device", device);
        return ok("Device details saved", null);
    }

    // ---- shifts

    private JsonElement employeeShift(Req r) {
        JsonObject shift = store.shiftOn(s(store.emp(r.arg), "empl_id"), Store.today());
        JsonObject o = new JsonObject();
        o.addProperty("shift_id", s(shift, "id"));
        o.addProperty("shift_type", s(shift, "shift_type"));
        o.addProperty("start_time", s(shift, "from_time"));
        o.addProperty("end_time", s(shift, "to_time"));
        return ok("Shift in force today", o);
    }

    private JsonElement userShift(Req r) {
        JsonObject shift = store.shiftOn(s(store.emp(r.arg), "empl_id"), Store.today());
        JsonObject o = new JsonObject();
        o.addProperty("shift_from", s(shift, "from_time"));
        o.addProperty("shift_to", s(shift, "to_time"));
        return ok("Shift", o);
    }

    private JsonElement assignShift(Req r) {
        JsonObject member = store.emp(r.p("user_id"));
        JsonObject manager = store.emp(r.p("manager_id"));
        if (!s(member, "manager").equals(s(manager, "empl_id"))) {
            return fail("Only " + s(member, "display_name") + "'s manager can change the shift");
        }
        JsonObject shift = store.shift(r.p("shift_id"));
        if (shift == null) {
            return fail("No such shift: " + r.p("shift_id"));
        }
        LocalDate from = Store.date(r.p("effective_date"));
        if (from.isBefore(Store.today())) {
            return fail("The effective date is past");
        }
        JsonObject es = new JsonObject();
        es.addProperty("empl_id", s(member, "empl_id"));
        es.addProperty("shift_id", s(shift, "id"));
        es.addProperty("effective_date", from.format(Store.API));
        store.employeeShifts.add(es);
        return ok(s(member, "display_name") + " works the " + s(shift, "shift_type") + " shift from "
                + from.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), null);
    }

    private JsonElement inOutByDate(Req r) {
        Store.Day day = store.day(store.emp(r.p("user_id")), Store.date(r.p("date")));
        JsonObject o = new JsonObject();
        o.addProperty("in_time", day.punches.isEmpty() ? "" : s(day.first(), "clock_in_date_time").substring(11));
        o.addProperty("out_time", day.punches.size() < 2 ? "" : s(day.last(), "clock_in_date_time").substring(11));
        return ok("Punches of the day", o);
    }
}
