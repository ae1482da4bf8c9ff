/*
 * Part of the stand-in for the app's server: the calendars (days with events, a month's and a
 * day's events, of all events or of one artist, type, sabha, venue or event title; a tapped day's
 * check) and the web calendar page.
 */
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import static standin.Data.s;

final class Calendars {

    private Calendars() {
    }

    static void register(StandInServer server, Data data) {
        server.route("mainapi/fileget/full_events_dots.php", r -> dates("1", data.season.events(e -> true)));
        server.route("secondapi/fileget/full_events_dots.php", r -> dates("1", data.festival.events(e -> true)));
        for (String api : new String[]{"momnewapi/", "thiruvapi/"}) {
            Data.Tree tree = data.tree(api);
            // ApiInterface's calls: a month is 1 to 12 (no year), a day is CalendarDay's "y-m-d" (zero-based month).
            server.route(api + "fileget/month_events_get.php", r -> month(tree, tree.events(e -> true), r.get("month")));
            server.route(api + "fileget/date_events_get.php", r -> day(tree, tree.events(e -> true), r.get("date")));
            server.route(api + "fileget/calendar_ACS_month_get.php", r -> month(tree, tree.eventsOfSelection(r), r.get("month")));
            server.route(api + "fileget/calendar_ACS_date_get.php", r -> day(tree, tree.eventsOfSelection(r), r.get("date")));
            server.route(api + "fileget/calendar_ACS_fullevent_dots.php", r -> dates("1", tree.eventsOfSelection(r)));
            server.route(api + "fileget/datewise_ACS_get_id.php", r -> dates("1", tree.eventsOf(r)));
        }
        // Decorated's tapped day: its date in the phone's medium format, and the ids ("0" when unused).
        server.route("momnewapi/fileget/check_click_dateACS-old.php", r -> {
            String day = Data.day(r.get("curdate"));
            StandInServer.Request ids = new StandInServer.Request("GET", r.path);
            ids.params.put("ida", r.get("curartid"));
            ids.params.put("idc", r.get("curconid"));
            ids.params.put("ids", r.get("cursabid"));
            ids.params.put("idv", r.get("curvenid"));
            boolean any = data.season.eventsOf(ids).stream().anyMatch(e -> s(e, "date").equals(day));
            return Data.json(Data.obj("cur_date", day, "iscur_date", any ? "1" : "0",
                    "cur_art_id", zero(r.get("curartid")), "cur_type_id", zero(r.get("curconid")),
                    "cur_sab_id", zero(r.get("cursabid")), "cur_ven_id", zero(r.get("curvenid"))));
        });
        // FullCalendarMono: one date per event (a day's count is how often it comes), and a tapped day.
        server.route("newapi/fileget/full_date_get.php", r -> dates("", data.season.events(e -> true)));
        server.route("newapi/check_click_date.php", r -> {
            String day = Data.day(r.get("curdate"));
            boolean any = !data.season.events(e -> s(e, "date").equals(day)).isEmpty();
            return Data.json(Data.obj("cur_date", day, "iscur_date", any ? "1" : "0"));
        });
        server.route("ngoapp/fullcalendar/fullcalendar.php", r -> page(data.season));
    }

    private static String zero(String id) {
        return id.isEmpty() ? "0" : id;
    }

    /** {"android":[{"date":..}, ..]}, one per event, or the sentinel when there are none. */
    private static StandInServer.Reply dates(String empty, List<JsonObject> events) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : events) {
            found.add(Data.obj("date", s(e, "date")));
        }
        return Data.listOr(empty, "android", found);
    }

    private static StandInServer.Reply month(Data.Tree tree, List<JsonObject> events, String month) {
        return calendarList(tree, events, e -> {
            try {
                return Integer.parseInt(s(e, "date").substring(5, 7)) == Integer.parseInt(month.trim());
            } catch (NumberFormatException ex) {
                return false;
            }
        });
    }

    private static StandInServer.Reply day(Data.Tree tree, List<JsonObject> events, String calendarDay) {
        String day = Data.calendarDay(calendarDay);
        return calendarList(tree, events, e -> s(e, "date").equals(day));
    }

    /** CalendarMonthModel: {"android":[events]}; with none, no "android" at all (the screens show their empty text). */
    private static StandInServer.Reply calendarList(Data.Tree tree, List<JsonObject> events, Function<JsonObject, Boolean> which) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : events) {
            if (which.apply(e)) {
                found.add(tree.eventJson(e, "0"));
            }
        }
        return Data.listOr("{}", "android", found);
    }

    /** The web calendar: a plain page of the events, by date. */
    private static StandInServer.Reply page(Data.Tree tree) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>Concert calendar</title></head><body><h1>Concert calendar</h1>");
        String day = "";
        for (JsonObject e : tree.events(e -> true)) {
            JsonObject o = tree.eventJson(e, "0");
            if (!s(o, "date").equals(day)) {
                html.append(day.isEmpty() ? "" : "</ul>").append("<h2>").append(s(o, "date")).append("</h2><ul>");
                day = s(o, "date");
            }
            html.append("<li>").append(s(o, "time")).append(": ").append(escape(s(o, "artist")))
                    .append(", ").append(escape(s(o, "sabha"))).append(", ").append(escape(s(o, "venue"))).append("</li>");
        }
        return StandInServer.Reply.text(html.append(day.isEmpty() ? "" : "</ul>").append("</body></html>").toString());
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;");
    }
}
