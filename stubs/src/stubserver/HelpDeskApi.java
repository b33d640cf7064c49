// Part of the stand-in for the app's REST servers (see StubServer): the IT help desk (ApiService.BASEURL_HD),
// which answers bare arrays, {"ticketdetails": [...]} and {"status": "success" | "failed", "message"}.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Handler;
import stubserver.StubServer.Req;

import static stubserver.StubServer.s;

/**
 * Serves the help desk routes from the shared Store: cities and problems are returned as stored,
 * tickets lists an employee's tickets from newest to oldest, and submit checks the chosen problem,
 * city and description before adding an open ticket to store.tickets, so it shows up in the next
 * ticket list.
 */
final class HelpDeskApi {

    private final Store store;

    HelpDeskApi(Store store) {
        this.store = store;
    }

    void register(Map<String, Handler> routes) {
        routes.put("ithelpdesk/getCities", r -> store.hdCities);
        routes.put("ithelpdesk/getcategoryProblemSubproblem", r -> store.hdProblems);
        routes.put("ithelpdesk/ticketemployee", this::tickets);
        routes.put("ithelpdesk/problemSubmit", this::submit);
    }

    /** The employee's tickets, newest first. */
    private JsonElement tickets(Req r) {
        String emplId = s(store.emp(r.p("empId")), "empl_id");
        JsonArray array = new JsonArray();
        List<JsonObject> all = Store.all(store.tickets);
        for (int i = all.size() - 1; i >= 0; i--) {
            if (s(all.get(i), "empl_id").equals(emplId)) {
                array.add(all.get(i));
            }
        }
        JsonObject o = new JsonObject();
        o.add("ticketdetails", array);
        return o;
    }

    private JsonElement submit(Req r) {
        JsonObject e = store.emp(r.p("empid"));
        JsonObject problem = null, city = null;
        for (JsonObject p : Store.all(store.hdProblems)) {
            if (s(p, "it_service_category_id").equals(r.p("category_id")) && s(p, "it_problem_id").equals(r.p("it_problem_id"))
                    && s(p, "it_subproblem_id").equals(r.p("it_subproblem_id"))) {
                problem = p;
            }
        }
        for (JsonObject c : Store.all(store.hdCities)) {
            city = s(c, "city_id").equals(r.p("location")) ? c : city;
        }
        if (problem == null || city == null || r.p("description").isEmpty()) {
            return answer("failed", problem == null ? "Choose a problem" : city == null ? "Choose a location" : "Describe the problem");
        }
        JsonObject t = new JsonObject();
        t.addProperty("it_service_ticket_id", store.nextId(store.tickets, "it_service_ticket_id"));
        t.addProperty("empl_id", s(e, "empl_id"));
        t.addProperty("request_date", LocalDateTime.now().format(Store.CLK));
        t.addProperty("name_display", s(e, "display_name"));
        t.addProperty("subject", s(problem, "it_problem_desc") + " - " + s(problem, "it_subproblem_desc"));
        t.addProperty("it_problem_desc", r.p("description"));
        t.addProperty("location", s(city, "city_name"));
        for (String key : new String[]{"emailid", "mobile", "ip", "accessBy"}) {
            t.addProperty(key, r.p(key));
        }
        t.addProperty("assignedto", "");
        t.addProperty("status", "Open");
        t.addProperty("feedback_rate", "");
        store.tickets.add(t);
        return answer("success", "Ticket " + s(t, "it_service_ticket_id") + " is raised");
    }

    private static JsonObject answer(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }
}
