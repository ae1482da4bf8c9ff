/*
 * Part of the stand-in for the app's server: the home page (categories and their items, a
 * category's own list, sponsors), the carousel event, contest and free-ticket entries.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static standin.Data.s;

final class Home {

    private Home() {
    }

    static void register(StandInServer server, Data data) {
        for (String api : new String[]{"momnewapi/", "thiruvapi/"}) {
            Data.Tree tree = data.tree(api);
            server.route(api + "home_category.php", r -> {
                JsonArray categories = new JsonArray();
                for (JsonObject c : tree.list("categories")) {
                    JsonArray items = new JsonArray();
                    int position = 0;
                    for (JsonObject item : Data.list(c, "items")) {
                        JsonObject o = item.deepCopy();
                        o.remove("items");
                        o.addProperty("h_categ_id", s(c, "h_categ_id"));
                        o.addProperty("categ_position", String.valueOf(++position));
                        o.addProperty("categ_status", "1");
                        o.addProperty("categ_date", "");
                        items.add(o);
                    }
                    JsonObject o = Data.obj("h_categ_id", s(c, "h_categ_id"), "h_categ_name", s(c, "h_categ_name"));
                    o.add("h_categ_position1", items);
                    categories.add(o);
                }
                JsonObject body = new JsonObject();
                body.add("concert", categories);
                return Data.json(body);
            });
            // hid: the categ_id of a category item of type "4"; its own items, each linking to an event.
            server.route(api + "fileget/home_category_detail_list_getbyid.php", r -> {
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject c : tree.list("categories")) {
                    for (JsonObject item : Data.list(c, "items")) {
                        if (s(item, "categ_id").equals(r.get("hid"))) {
                            for (JsonObject sub : Data.list(item, "items")) {
                                JsonObject o = sub.deepCopy();
                                o.addProperty("status", "1");
                                found.add(o);
                            }
                        }
                    }
                }
                return Data.listOr("1", "sabha", found);
            });
            server.route(api + "fileget/sponsor_get.php", r -> {
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject o : tree.list("sponsors")) {
                    JsonObject sponsor = o.deepCopy();
                    sponsor.addProperty("sponstatus", "1");
                    found.add(sponsor);
                }
                return Data.listOr("1", "sponsor", found);
            });
        }
        server.route("momnewapi/fileget/event_carousel_view.php", r -> {
            JsonObject e = data.anyEvent(r.get("id"), "0");
            List<JsonObject> found = new ArrayList<>();
            if (e != null) {
                found.add(e);
            }
            return Data.listOr("1", "android", found);
        });
        // Contest and free tickets: "2" when the form lacks what an entry needs, "0" when that email already entered.
        server.route("momnewapi/fileget/contest_add.php", r -> enter(data.contestEntries, r, "ctcontId"));
        server.route("momnewapi/fileget/contest_register.php", r -> enter(data.freeTicketEntries, r, "ct_name"));
    }

    private static StandInServer.Reply enter(List<JsonObject> entries, StandInServer.Request r, String whatKey) {
        String what = r.get(whatKey);
        String email = r.get("ctusrEmail").trim().toLowerCase(Locale.ENGLISH);
        if (what.isEmpty() || email.isEmpty()) {
            return StandInServer.Reply.text("2");
        }
        for (JsonObject e : entries) {
            if (s(e, whatKey).equals(what) && s(e, "ctusrEmail").equals(email)) {
                return StandInServer.Reply.text("0");
            }
        }
        entries.add(Data.obj(whatKey, what, "ctusrEmail", email, "contest_name", r.get("contest_name"),
                "ctusrPhno", r.get("ctusrPhno"), "ctusrPinc", r.get("ctusrPinc"), "ct_name", r.get("ct_name"),
                "ct_ans", r.get("ct_ans")));
        return StandInServer.Reply.text("1");
    }
}
