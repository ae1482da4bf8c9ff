/*
 * Part of the stand-in for the app's server: favourites, per device and, when signed in, per user.
 */
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static standin.Data.s;

final class Favourites {

    private Favourites() {
    }

    static void register(StandInServer server, Data data) {
        // {"issets":"1"} when added, "0" when the user (or, signed out, the device) already has it.
        server.route("momnewapi/add_favourites.php", r -> {
            String user = r.get("fausrid");
            String device = r.get("cdevId");
            String event = r.get("maId");
            for (JsonObject f : data.favourites) {
                boolean same = user.isEmpty() ? s(f, "device").equals(device) && s(f, "user").isEmpty() : s(f, "user").equals(user);
                if (same && s(f, "event").equals(event)) {
                    return Data.json(Data.obj("issets", "0"));
                }
            }
            if (data.anyEvent(event, "1") == null) {
                return Data.json(Data.obj("issets", "0"));
            }
            data.favourites.add(Data.obj("device", device, "user", user, "uniq", r.get("fausruniqid"), "event", event,
                    "date", r.get("maDate"), "time", r.get("maTime")));
            return Data.json(Data.obj("issets", "1"));
        });
        // The signed-in user's (uid, uuid) or the device's (id) favourites; "1" when none.
        server.route("api/fileget/get_favourites.php", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject f : data.favourites) {
                boolean mine = r.get("uid").isEmpty() ? s(f, "device").equals(r.get("id"))
                        : s(f, "user").equals(r.get("uid")) && s(f, "uniq").equals(r.get("uuid"));
                if (mine) {
                    found.add(data.anyEvent(s(f, "event"), "1"));
                }
            }
            return Data.listOr("1", "android", found);
        });
        // Removes the event from the device's favourites (the app sends the device's id only).
        server.route("api/remove_favourites.php", r -> {
            boolean removed = data.favourites.removeIf(f -> s(f, "device").equals(r.get("cdevId")) && s(f, "event").equals(r.get("maId")));
            return Data.json(Data.obj("issets", removed ? "1" : "0"));
        });
    }

    static boolean isFavourite(Data data, String device, String event) {
        return data.favourites.stream().anyMatch(f -> s(f, "device").equals(device) && s(f, "event").equals(event));
    }
}
