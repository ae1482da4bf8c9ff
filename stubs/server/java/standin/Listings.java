/*
 * Part of the stand-in for the app's server: the listings (types, sabhas, venues, event titles,
 * a day's events, the event page, search), for the season (momnewapi/) and the festival (thiruvapi/).
 */
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static standin.Data.s;

final class Listings {

    private Listings() {
    }

    static void register(StandInServer server, Data data) {
        for (String api : new String[]{"momnewapi/", "thiruvapi/"}) {
            Data.Tree tree = data.tree(api);
            server.route(api + "fileget/type_get.php", r -> Data.listOr("1", "concert",
                    items(tree, "types", "cid", "type_id")));
            server.route(api + "fileget/sabha_get.php", r -> Data.listOr("1", "sabha",
                    items(tree, "sabhas", "said", "sabha_id")));
            server.route(api + "fileget/venue_get.php", r -> Data.listOr("1", "venue",
                    items(tree, "venues", "vid", "venue_id")));
            server.route(api + "fileget/event_title_get.php", r -> Data.listOr("1", "sabha",
                    items(tree, "titles", "id", "title_id")));
            // The event page crashes on "1", so an unknown id gets an empty list.
            server.route(api + "fileget/event_full_view.php", r -> {
                JsonObject e = tree.find("events", "id", r.get("id"));
                List<JsonObject> found = new ArrayList<>();
                if (e != null) {
                    found.add(tree.eventJson(e, "0"));
                }
                return Data.listOr("{\"android\":[]}", "android", found);
            });
            server.route(api + "fileget/search_get.php", r -> {
                String query = r.get("search").trim().toLowerCase(Locale.ENGLISH);
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject e : tree.events(e -> true)) {
                    JsonObject o = tree.eventJson(e, "0");
                    String text = String.join(" ", s(o, "artist"), s(o, "type"), s(o, "sabha"), s(o, "venue"),
                            s(o, "area"), s(o, "event_title")).toLowerCase(Locale.ENGLISH);
                    if (!query.isEmpty() && text.contains(query)) {
                        found.add(o);
                    }
                }
                return Data.json(Data.array(found));
            });
        }
        // A day's events, of the item FullActivity names (or all), with the device's favourites marked.
        server.route("momnewapi/fileget/date_get.php", r -> {
            String day = Data.day(r.get("id"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject e : data.season.eventsOf(r)) {
                if (s(e, "date").equals(day)) {
                    found.add(data.season.eventJson(e, Favourites.isFavourite(data, r.get("devid"), s(e, "id")) ? "1" : "0"));
                }
            }
            return Data.listOr("1", "android", found);
        });
    }

    /** The list's records, each with the date its calendar opens at (curdate) and its status. */
    private static List<JsonObject> items(Data.Tree tree, String list, String idKey, String eventKey) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject o : tree.list(list)) {
            JsonObject item = o.deepCopy();
            item.addProperty("curdate", tree.firstDate(eventKey, s(o, idKey)));
            item.addProperty("status", "1");
            items.add(item);
        }
        return items;
    }
}
