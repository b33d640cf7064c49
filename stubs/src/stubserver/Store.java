// Part of the stand-in for the app's REST servers (see StubServer): the data, loaded from the seed file
// and kept in memory, and the attendance rules that several answers share.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static stubserver.StubServer.s;

final class Store {

    static final DateTimeFormatter API = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter CLK = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Request states that hold their dates (and comp-off days); Cancel and Rejected do not. */
    static final List<String> ACTIVE = Arrays.asList("Pending", "Approved", "Cancellation request");

    final JsonObject settings, cities;
    final JsonArray employees, leaveTypes, balances, shifts, employeeShifts, holidays, compOffDays, punches, leaves,
            clients, officeTypes, divisions, appSections, hdCities, hdProblems, tickets;
    final JsonArray encashments = new JsonArray();

    Store(Path seed) throws IOException {
        JsonObject d = new JsonParser().parse(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
        settings = d.getAsJsonObject("settings");
        cities = d.getAsJsonObject("cities");
        employees = d.getAsJsonArray("employees");
        leaveTypes = d.getAsJsonArray("leave_types");
        balances = d.getAsJsonArray("balances");
        shifts = d.getAsJsonArray("shifts");
        employeeShifts = d.getAsJsonArray("employee_shifts");
        holidays = d.getAsJsonArray("holidays");
        compOffDays = d.getAsJsonArray("comp_off_days");
        punches = d.getAsJsonArray("punches");
        leaves = d.getAsJsonArray("leaves");
        clients = d.getAsJsonArray("clients");
        officeTypes = d.getAsJsonArray("office_types");
        divisions = d.getAsJsonArray("company_divisions");
        appSections = d.getAsJsonArray("app_sections");
        hdCities = d.getAsJsonArray("helpdesk_cities");
        hdProblems = d.getAsJsonArray("helpdesk_problems");
        tickets = d.getAsJsonArray("helpdesk_tickets");

        // Days in the seed's punches, leaves and comp-off days are counted in working days from today, so that
        // the data keeps its place around the real date.
        for (JsonObject c : all(compOffDays)) {
            c.addProperty("date", fromToday(c, "day").format(API));
        }
        for (JsonObject p : all(punches)) {
            JsonObject client = client(s(p, "client_id"));
            p.addProperty("clock_in_date_time", fromToday(p, "day").format(API) + " " + s(p, "time"));
            p.addProperty("clock_in_latitude", s(client, "latitude"));
            p.addProperty("clock_in_longitude", s(client, "longitude"));
            p.addProperty("clock_in_address", s(client, "client_address"));
        }
        for (JsonObject l : all(leaves)) {
            l.addProperty("from_date", fromToday(l, "from").format(API) + " " + (l.has("in") ? s(l, "in") : "00:00:00"));
            l.addProperty("to_date", fromToday(l, "to").format(API) + " " + (l.has("out") ? s(l, "out") : "00:00:00"));
            l.addProperty("applied_date", fromToday(l, "applied").format(API) + " 10:00:00");
            l.addProperty("days_count", fmt(days(l)));
            if (s(l, "leave_type_id").equals("14") && ACTIVE.contains(s(l, "status"))) {
                claimCompOff(l);
            }
        }
    }

    // ---- lookups

    static List<JsonObject> all(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonObject o : all(array)) {
            if (s(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** The employee with this employee id (or record id, which some screens send); unknown: HTTP 401. */
    JsonObject emp(String id) {
        JsonObject e = id.isEmpty() ? null : find(employees, "empl_id", id);
        if (e == null && !id.isEmpty()) {
            e = find(employees, "id", id);
        }
        if (e == null) {
            throw new StubServer.Unauthorized("Unknown employee: " + id);
        }
        return e;
    }

    List<JsonObject> reports(JsonObject manager) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : all(employees)) {
            if (s(e, "manager").equals(s(manager, "empl_id"))) {
                list.add(e);
            }
        }
        return list;
    }

    /** The employee and everyone under them. */
    List<JsonObject> withTeam(JsonObject e) {
        List<JsonObject> list = new ArrayList<>();
        list.add(e);
        for (JsonObject r : reports(e)) {
            list.addAll(withTeam(r));
        }
        return list;
    }

    JsonObject client(String id) {
        JsonObject c = find(clients, "id", id);
        return c == null ? new JsonObject() : c;
    }

    JsonObject shift(String id) {
        return find(shifts, "id", id);
    }

    JsonObject leaveType(String id) {
        return find(leaveTypes, "id", id);
    }

    JsonObject leave(String id) {
        return find(leaves, "id", id);
    }

    JsonObject balance(String emplId, String typeId) {
        for (JsonObject b : all(balances)) {
            if (s(b, "empl_id").equals(emplId) && s(b, "leave_id").equals(typeId)) {
                return b;
            }
        }
        return null;
    }

    double balanceOf(String emplId, String typeId) {
        JsonObject b = balance(emplId, typeId);
        return b == null ? 0 : b.get("balance").getAsDouble();
    }

    /** Changes a leave type's balance and used days of an employee by the leave's days (sign 1 takes, -1 gives back). */
    void takeBalance(JsonObject leave, int sign) {
        JsonObject b = balance(s(leave, "empl_id"), s(leave, "leave_type_id"));
        if (b != null) {
            double days = Double.parseDouble(s(leave, "days_count"));
            b.addProperty("balance", b.get("balance").getAsDouble() - sign * days);
            b.addProperty("used", b.get("used").getAsDouble() + sign * days);
        }
    }

    String nextId(JsonArray array, String key) {
        int max = 0;
        for (JsonObject o : all(array)) {
            max = Math.max(max, Integer.parseInt(s(o, key)));
        }
        return String.valueOf(max + 1);
    }

    // ---- dates and the working calendar

    static LocalDate today() {
        return LocalDate.now();
    }

    /** The date that lies the seed's number of working days after (or, negative, before) today. */
    private LocalDate fromToday(JsonObject o, String key) {
        int n = o.get(key).getAsInt();
        LocalDate d = today();
        for (int i = 0; i < Math.abs(n); i++) {
            do {
                d = d.plusDays(Integer.signum(n));
            } while (!workingDay(d));
        }
        return d;
    }

    static LocalDate date(String text) {
        try {
            return LocalDate.parse(text.length() > 10 ? text.substring(0, 10) : text, API);
        } catch (DateTimeParseException e) {
            throw new StubServer.Refusal("Not a date (yyyy-MM-dd): " + text);
        }
    }

    static LocalDateTime dateTime(String text) {
        try {
            return LocalDateTime.parse(text, CLK);
        } catch (DateTimeParseException e) {
            throw new StubServer.Refusal("Not a date and time (yyyy-MM-dd HH:mm:ss): " + text);
        }
    }

    static String fmt(double number) {
        return number == Math.rint(number) ? String.valueOf((long) number) : String.valueOf(number);
    }

    /** "HH:mm:ss" from the first to the last of these punches. */
    static String hours(JsonObject first, JsonObject last) {
        long seconds = Duration.between(dateTime(s(first, "clock_in_date_time")), dateTime(s(last, "clock_in_date_time"))).getSeconds();
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** The holiday on this date (holidays repeat each year on their "MM-dd"), or null. */
    JsonObject holiday(LocalDate d) {
        return find(holidays, "date", d.format(DateTimeFormatter.ofPattern("MM-dd")));
    }

    boolean weeklyOff(LocalDate d) {
        for (JsonElement day : settings.getAsJsonArray("weekly_off")) {
            if (day.getAsString().equals(d.getDayOfWeek().name())) {
                return true;
            }
        }
        return false;
    }

    boolean workingDay(LocalDate d) {
        return !weeklyOff(d) && holiday(d) == null;
    }

    /** The days a request counts: working days in its range, halved for a half day; an AR counts one. */
    double days(JsonObject leave) {
        if (s(leave, "leave_type_id").equals("24")) {
            return 1;
        }
        int n = 0;
        for (LocalDate d = date(s(leave, "from_date")); !d.isAfter(date(s(leave, "to_date"))); d = d.plusDays(1)) {
            n += workingDay(d) ? 1 : 0;
        }
        return s(leave, "duration").equalsIgnoreCase("F") ? n : n / 2.0;
    }

    JsonObject shiftOn(String emplId, LocalDate d) {
        JsonObject best = null;
        for (JsonObject es : all(employeeShifts)) {
            if (s(es, "empl_id").equals(emplId) && !date(s(es, "effective_date")).isAfter(d)
                    && (best == null || !date(s(es, "effective_date")).isBefore(date(s(best, "effective_date"))))) {
                best = es;
            }
        }
        JsonObject shift = best == null ? null : shift(s(best, "shift_id"));
        return shift == null ? shifts.get(0).getAsJsonObject() : shift;
    }

    List<JsonObject> punchesOf(String emplId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : all(punches)) {
            if (s(p, "empl_id").equals(emplId)) {
                list.add(p);
            }
        }
        list.sort(Comparator.comparing(p -> s(p, "clock_in_date_time")));
        return list;
    }

    List<JsonObject> punchesOn(String emplId, LocalDate d) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : punchesOf(emplId)) {
            if (date(s(p, "clock_in_date_time")).equals(d)) {
                list.add(p);
            }
        }
        return list;
    }

    List<JsonObject> leavesOf(String emplId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject l : all(leaves)) {
            if (s(l, "empl_id").equals(emplId)) {
                list.add(l);
            }
        }
        return list;
    }

    static boolean covers(JsonObject leave, LocalDate d) {
        return !d.isBefore(date(s(leave, "from_date"))) && !d.isAfter(date(s(leave, "to_date")));
    }

    /** The employee's leave (not AR) on this date in one of these states, or null. */
    JsonObject leaveOn(String emplId, LocalDate d, List<String> states) {
        for (JsonObject l : leavesOf(emplId)) {
            if (!s(l, "leave_type_id").equals("24") && states.contains(s(l, "status")) && covers(l, d)) {
                return l;
            }
        }
        return null;
    }

    /** "pl", "cl", ... for a full day; "PL (H)", "COMP (H)", ... for a half day. */
    String leaveCode(JsonObject leave) {
        String code = s(leaveType(s(leave, "leave_type_id")), "code");
        return s(leave, "duration").equalsIgnoreCase("F") ? code : code.toUpperCase() + " (H)";
    }

    // ---- comp-off days

    /** The employee's earned comp-off days held by no active comp-off leave, earned before from and still valid on to. */
    List<String> freeCompOff(String emplId, LocalDate from, LocalDate to) {
        List<String> held = new ArrayList<>();
        for (JsonObject l : leavesOf(emplId)) {
            if (ACTIVE.contains(s(l, "status")) && l.has("comp_off_dates")) {
                for (JsonElement day : l.getAsJsonArray("comp_off_dates")) {
                    held.add(day.getAsString());
                }
            }
        }
        int valid = settings.get("comp_off_valid_days").getAsInt();
        List<String> free = new ArrayList<>();
        for (JsonObject c : all(compOffDays)) {
            LocalDate earned = date(s(c, "date"));
            if (s(c, "empl_id").equals(emplId) && earned.isBefore(from) && !earned.plusDays(valid).isBefore(to)
                    && !held.contains(s(c, "date"))) {
                free.add(s(c, "date"));
            }
        }
        free.sort(null);
        return free;
    }

    /** Gives a comp-off leave the earliest free comp-off days it needs; answers how many it got. */
    int claimCompOff(JsonObject leave) {
        List<String> free = freeCompOff(s(leave, "empl_id"), date(s(leave, "from_date")), date(s(leave, "to_date")));
        JsonArray claimed = new JsonArray();
        int needed = (int) Math.ceil(Double.parseDouble(s(leave, "days_count")));
        for (int i = 0; i < needed && i < free.size(); i++) {
            claimed.add(free.get(i));
        }
        leave.add("comp_off_dates", claimed);
        return claimed.size();
    }

    // ---- one employee's day

    Day day(JsonObject emp, LocalDate d) {
        return new Day(emp, d);
    }

    final class Day {
        final LocalDate date;
        final List<JsonObject> punches;
        final JsonObject shift, holiday, leave;
        /** Any active request (leave or AR, pending too) for the day: such a day is not counted absent. */
        final boolean requested;

        Day(JsonObject emp, LocalDate date) {
            String id = s(emp, "empl_id");
            this.date = date;
            punches = punchesOn(id, date);
            shift = shiftOn(id, date);
            holiday = holiday(date);
            leave = leaveOn(id, date, Arrays.asList("Approved", "Cancellation request"));
            boolean ar = false;
            for (JsonObject l : leavesOf(id)) {
                ar |= s(l, "leave_type_id").equals("24") && ACTIVE.contains(s(l, "status")) && covers(l, date);
            }
            requested = ar || leaveOn(id, date, ACTIVE) != null;
        }

        JsonObject first() {
            return punches.isEmpty() ? new JsonObject() : punches.get(0);
        }

        JsonObject last() {
            return punches.isEmpty() ? new JsonObject() : punches.get(punches.size() - 1);
        }

        /** "future", "HLD", "Off Day", a leave code, "P" (punched) or "a" (absent). */
        String type() {
            if (date.isAfter(today())) {
                return "future";
            } else if (punches.isEmpty() && holiday != null) {
                return "HLD";
            } else if (punches.isEmpty() && weeklyOff(date)) {
                return "Off Day";
            } else if (leave != null) {
                return leaveCode(leave);
            }
            return punches.isEmpty() ? "a" : "P";
        }

        boolean late() {
            return !punches.isEmpty() && time(first()).isAfter(LocalTime.parse(s(shift, "from_time")));
        }

        boolean early() {
            return punches.size() > 1 && time(last()).isBefore(LocalTime.parse(s(shift, "to_time")));
        }

        private LocalTime time(JsonObject punch) {
            return dateTime(s(punch, "clock_in_date_time")).toLocalTime();
        }

        String presence() {
            return late() && early() ? "P (Late Coming and Early Going)"
                    : late() ? "P (Late Coming)" : early() ? "P (Early Going)" : "P";
        }

        /** The text shown with the day: holiday or leave name, "mis" for a single punch, presence, "A". */
        String status() {
            switch (type()) {
                case "future":
                    return "";
                case "HLD":
                    return s(holiday, "name");
                case "Off Day":
                    return "Off Day";
                case "P":
                    return punches.size() == 1 ? "mis" : presence();
                case "a":
                    return "A";
                default:
                    return s(leaveType(s(leave, "leave_type_id")), "name") + (s(leave, "duration").equalsIgnoreCase("F") ? "" : " (H)");
            }
        }

        /** The day in the monthly view: P and its late/early variants, MIS, A, Off Day, HLD or the leave code. */
        String monthly() {
            String type = type();
            return type.equals("P") ? (punches.size() == 1 ? "MIS" : presence())
                    : type.equals("a") ? "A" : type.equals("HLD") || type.equals("Off Day") ? type : type.toUpperCase();
        }

        String hours() {
            return punches.isEmpty() ? "00:00:00" : Store.hours(first(), last());
        }
    }
}
