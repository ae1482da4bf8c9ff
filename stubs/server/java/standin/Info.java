/*
 * Part of the stand-in for the app's server: notifications, a member's products, crash reports.
 */
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static standin.Data.s;

final class Info {

    private Info() {
    }

    static void register(StandInServer server, Data data) {
        server.route("momnewapi/fileget/notificationslist.php", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject n : Data.list(data.common, "notifications")) {
                JsonObject o = n.deepCopy();
                o.addProperty("status", "1");
                found.add(o);
            }
            return Data.listOr("1", "notifis", found);
        });
        server.route("momnewapi/fileget/my_product_get.php", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : Data.list(data.common, "products")) {
                if (!r.get("usrid").isEmpty() && s(p, "usrid").equals(r.get("usrid"))) {
                    found.add(p);
                }
            }
            return Data.listOr("1", "myprod", found);
        });
        server.route("momnewapi/fileget/crash_insert.php", r -> {
            data.crashReports.add(Data.obj("userid", r.get("userid"), "thread", r.get("thread"),
                    "thrdDetails", r.get("thrdDetails"), "device", r.get("device")));
            return StandInServer.Reply.text("1");
        });
    }
}
