/*
 * Part of the stand-in for the app's server: the listings it ships (stubs/server/data/*.json, read
 * with Gson) and what the app has sent it since it started (accounts, favourites, orders and
 * payments, contest and free-ticket entries, crash reports), kept in memory.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public final class Data {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** The listings of one API tree: the season's or the festival's. */
    public static final class Tree {
        final JsonObject json;

        Tree(JsonObject json) {
            this.json = json;
        }

        List<JsonObject> list(String name) {
            return Data.list(json, name);
        }

        JsonObject find(String list, String key, String id) {
            for (JsonObject o : list(list)) {
                if (s(o, key).equals(id)) {
                    return o;
                }
            }
            return null;
        }

        List<JsonObject> events(Predicate<JsonObject> which) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject e : list("events")) {
                if (which.test(e)) {
                    found.add(e);
                }
            }
            found.sort((a, b) -> (s(a, "date") + time24(s(a, "time"))).compareTo(s(b, "date") + time24(s(b, "time"))));
            return found;
        }

        /** The events of the item the request names by its first usable id (ida, idc, ids, idv, idet); all when none. */
        List<JsonObject> eventsOf(StandInServer.Request r) {
            String[][] ids = {{"ida", "artist_id"}, {"idc", "type_id"}, {"ids", "sabha_id"}, {"idv", "venue_id"}, {"idet", "title_id"}};
            for (String[] id : ids) {
                String value = r.get(id[0]);
                if (!value.isEmpty() && !value.equals("0") && !value.equals("null")) {
                    return events(e -> s(e, id[1]).equals(value));
                }
            }
            return events(e -> true);
        }

        /** The events of an item picked as CommonCalendarView picks it: selectid 1 artist, 2 type, 3 sabha, 4 venue, 5 event title. */
        List<JsonObject> eventsOfSelection(StandInServer.Request r) {
            String[] keys = {"artist_id", "type_id", "sabha_id", "venue_id", "title_id"};
            int select;
            try {
                select = Integer.parseInt(r.get("selectid"));
            } catch (NumberFormatException e) {
                return new ArrayList<>();
            }
            if (select < 1 || select > keys.length) {
                return new ArrayList<>();
            }
            String id = r.get("acsvid");
            return events(e -> s(e, keys[select - 1]).equals(id));
        }

        /** An event as every list of the app reads it: the record joined with its artist, type, sabha, venue and title. */
        JsonObject eventJson(JsonObject e, String checkFav) {
            JsonObject artist = find("artists", "id", s(e, "artist_id"));
            JsonObject type = find("types", "cid", s(e, "type_id"));
            JsonObject sabha = find("sabhas", "said", s(e, "sabha_id"));
            JsonObject venue = find("venues", "vid", s(e, "venue_id"));
            JsonObject title = find("titles", "id", s(e, "title_id"));
            String id = s(e, "id");
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("title", s(title, "event_name"));
            o.addProperty("uniq_id", "MOM-EV-" + id);
            o.addProperty("artist", s(artist, "name"));
            o.addProperty("accomp", s(e, "accomp"));
            o.addProperty("type", s(type, "concert_name"));
            o.addProperty("sabha", s(sabha, "sabha_name"));
            o.addProperty("venue", s(venue, "venue_name"));
            o.addProperty("latitude", s(venue, "latitude"));
            o.addProperty("longitude", s(venue, "longitude"));
            o.addProperty("street", s(venue, "street_name"));
            o.addProperty("area", s(venue, "area"));
            o.addProperty("date", s(e, "date"));
            o.addProperty("time", s(e, "time"));
            o.addProperty("ticketStatus", s(e, "ticketStatus"));
            o.addProperty("check_fav", checkFav);
            o.addProperty("status", "1");
            o.addProperty("event_title", s(title, "event_name"));
            o.addProperty("event_desc", s(type, "concert_name") + " presented by " + s(sabha, "sabha_name") + ".");
            o.addProperty("weburl", s(sabha, "weburl"));
            o.addProperty("mob", s(sabha, "mob"));
            o.addProperty("email", s(sabha, "email"));
            o.addProperty("thumb_image", "event" + id + ".png");
            o.addProperty("ev_full_image", "event" + id + "_full.png");
            return o;
        }

        /** The date of the first event of the item (key = id), or of the first event of all: where its calendar opens. */
        String firstDate(String key, String id) {
            List<JsonObject> found = events(e -> s(e, key).equals(id));
            if (found.isEmpty()) {
                found = events(e -> true);
            }
            return found.isEmpty() ? "" : s(found.get(0), "date");
        }
    }

    final Tree season;
    final Tree festival;
    final JsonObject common;

    // What the app sends, kept while the server runs.
    final List<JsonObject> accounts;
    final List<JsonObject> favourites = new ArrayList<>();
    final List<JsonObject> orders = new ArrayList<>();
    final List<JsonObject> contestEntries = new ArrayList<>();
    final List<JsonObject> freeTicketEntries = new ArrayList<>();
    final List<JsonObject> crashReports = new ArrayList<>();
    final List<JsonObject> passwordResets = new ArrayList<>();
    /** The gateway's side: the checkout fields seen per order (lookup), and the orders a test marked paid. */
    final Map<String, JsonObject> checkouts = new ConcurrentHashMap<>();
    final Set<String> paid = ConcurrentHashMap.newKeySet();

    private Data(Path dir) throws IOException {
        season = new Tree(read(dir.resolve("season.json")));
        festival = new Tree(read(dir.resolve("festival.json")));
        common = read(dir.resolve("common.json"));
        accounts = list(common, "accounts");
    }

    /** Reads the data folder: the system property standin.data, or stubs/server/data under the working folder. */
    static Data load() throws IOException {
        return new Data(Paths.get(System.getProperty("standin.data", "stubs/server/data")));
    }

    private static JsonObject read(Path file) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The tree a path belongs to: the festival's under thiruvapi/ and secondapi/, else the season's. */
    Tree tree(String path) {
        return path.startsWith("thiruvapi/") || path.startsWith("secondapi/") ? festival : season;
    }

    /** The event with the id in either tree, joined, or null. */
    JsonObject anyEvent(String id, String checkFav) {
        for (Tree t : new Tree[]{season, festival}) {
            JsonObject e = t.find("events", "id", id);
            if (e != null) {
                return t.eventJson(e, checkFav);
            }
        }
        return null;
    }

    JsonObject account(String key, String value) {
        for (JsonObject a : accounts) {
            if (s(a, key).equalsIgnoreCase(value)) {
                return a;
            }
        }
        return null;
    }

    static List<JsonObject> list(JsonObject json, String name) {
        List<JsonObject> items = new ArrayList<>();
        if (json.has(name)) {
            for (JsonElement e : json.getAsJsonArray(name)) {
                items.add(e.getAsJsonObject());
            }
        }
        return items;
    }

    /** The field as text, "" when absent or when the object is null. */
    static String s(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    static JsonObject obj(String... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    static StandInServer.Reply json(JsonElement body) {
        return StandInServer.Reply.json(GSON.toJson(body));
    }

    /** {"key":[items]}, or the app's sentinel for an empty list. */
    static StandInServer.Reply listOr(String empty, String key, List<JsonObject> items) {
        if (items.isEmpty()) {
            return StandInServer.Reply.text(empty);
        }
        JsonObject o = new JsonObject();
        o.add(key, array(items));
        return json(o);
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    /** A day the app sends, as yyyy-MM-dd ("2026-12-15", "Dec 15, 2026", "15 Dec 2026"), or "" when it reads as none. */
    static String day(String text) {
        for (String pattern : new String[]{"yyyy-MM-dd", "MMM d, yyyy", "d MMM yyyy"}) {
            SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.ENGLISH);
            in.setLenient(false);
            try {
                return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(in.parse(text.trim()));
            } catch (ParseException e) {
                // try the next form
            }
        }
        return "";
    }

    /** The day inside MaterialCalendarView's CalendarDay text, "y-m-d" with a zero-based month, as yyyy-MM-dd. */
    static String calendarDay(String text) {
        String[] p = text.trim().split("-");
        try {
            return String.format(Locale.ENGLISH, "%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]) + 1, Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** "06:30 PM" as "18:30", for ordering a day's events. */
    static String time24(String time) {
        try {
            return new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(new SimpleDateFormat("hh:mm a", Locale.ENGLISH).parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}
