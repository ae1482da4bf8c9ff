/*
 * Part of the stand-in for the app's server: ticket rates with the tickets left, orders (which
 * hold their tickets until cancelled or failed), the payments the app reports (a success counts
 * only when the payment gateway's stand-in has the order paid), and the tickets bought.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import static standin.Data.s;

final class Tickets {

    private Tickets() {
    }

    static void register(StandInServer server, Data data) {
        server.route("api/fileget/ticket_amt_get.php", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject rate : rates(data)) {
                if (s(rate, "events_id").equals(r.get("idt"))) {
                    JsonObject o = rate.deepCopy();
                    o.addProperty("status", "1");
                    found.add(o);
                }
            }
            return Data.listOr("1", "tkts", found);
        });
        // "0": unknown user, bad or empty order; "1": more tickets than are left; else {"amtId","ordId"}.
        server.route("api/fileget/ticket_confirm_new.php", r -> {
            if (data.account("usr_id", r.get("userid")) == null) {
                return StandInServer.Reply.text("0");
            }
            JsonArray lines = new JsonArray();
            int total = 0;
            try {
                for (JsonElement row : new JsonParser().parse(r.get("array")).getAsJsonArray()) {
                    JsonObject rate = rate(data, s(row.getAsJsonObject(), "tktamtid"));
                    int qty = Integer.parseInt(s(row.getAsJsonObject(), "editTextValue"));
                    if (rate == null || qty < 0 || !s(rate, "events_id").equals(r.get("eventId"))) {
                        return StandInServer.Reply.text("0");
                    }
                    if (qty > Integer.parseInt(s(rate, "count"))) {
                        return StandInServer.Reply.text("1");
                    }
                    if (qty > 0) {
                        lines.add(Data.obj("tkamt_id", s(rate, "tkamt_id"), "amount", s(rate, "amount"),
                                "qty", String.valueOf(qty), "tkt_rows", s(rate, "tkt_rows")));
                        total += qty;
                    }
                }
            } catch (RuntimeException e) {
                return StandInServer.Reply.text("0");
            }
            if (total == 0) {
                return StandInServer.Reply.text("0");
            }
            hold(data, lines, -1);
            int n = data.orders.size() + 1;
            JsonObject order = Data.obj("ordId", String.format("ORD%05d", n), "amtId", String.valueOf(500 + n),
                    "eventId", r.get("eventId"), "userid", r.get("userid"), "sumtotal", r.get("sumtotal"), "status", "Pending");
            order.add("lines", lines);
            data.orders.add(order);
            return Data.json(Data.obj("amtId", s(order, "amtId"), "ordId", s(order, "ordId")));
        });
        // The gateway's answer as the app passes it on. "0": unknown order; "3": a success the
        // gateway does not confirm; else a text the app shows.
        server.route("newapi/fileget/payment_api_updates.php", r -> {
            JsonObject order = order(data, r.get("orderid"));
            if (order == null) {
                return StandInServer.Reply.text("0");
            }
            if (data.paid.contains(s(order, "ordId"))) {
                order.addProperty("status", "Paid");
                order.addProperty("transaction", r.get("paytrnsid"));
                return StandInServer.Reply.text("Payment received. Your tickets are booked.");
            }
            if (r.get("paysts").equalsIgnoreCase("Success")) {
                return StandInServer.Reply.text("3");
            }
            release(data, order, r.get("paysts"));
            return StandInServer.Reply.text("Payment not completed: " + r.get("paystsmsgs"));
        });
        // "0": unknown order; "3": the order is paid and cannot be cancelled; "1": cancelled.
        server.route("newapi/fileget/payment_api_cancel.php", r -> {
            JsonObject order = order(data, r.get("orderid"));
            if (order == null) {
                return StandInServer.Reply.text("0");
            }
            if (data.paid.contains(s(order, "ordId"))) {
                return StandInServer.Reply.text("3");
            }
            release(data, order, "Cancelled");
            return StandInServer.Reply.text("1");
        });
        // The user's paid orders, each with its event; "0" when none.
        server.route("newapi/fileget/bought_tickets.php", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject order : data.orders) {
                if (s(order, "userid").equals(r.get("logid")) && s(order, "status").equals("Paid")) {
                    JsonObject o = data.anyEvent(s(order, "eventId"), "0");
                    o.addProperty("ticket_no", s(order, "ordId"));
                    o.addProperty("usrid", s(order, "userid"));
                    o.addProperty("payid", s(order, "amtId"));
                    found.add(o);
                }
            }
            return Data.listOr("0", "android", found);
        });
        server.route("momnewapi/fileget/my_ticket_view.php", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject order : data.orders) {
                if (s(order, "amtId").equals(r.get("idpay"))) {
                    for (JsonObject line : Data.list(order, "lines")) {
                        found.add(Data.obj("tkt_id", s(line, "tkamt_id"), "tkt_amt", s(line, "amount"),
                                "tkt_cnt", s(line, "qty"), "tkt_rows", s(line, "tkt_rows")));
                    }
                }
            }
            return Data.listOr("1", "tkts", found);
        });
    }

    private static List<JsonObject> rates(Data data) {
        return Data.list(data.common, "rates");
    }

    private static JsonObject rate(Data data, String id) {
        for (JsonObject rate : rates(data)) {
            if (s(rate, "tkamt_id").equals(id)) {
                return rate;
            }
        }
        return null;
    }

    private static JsonObject order(Data data, String ordId) {
        for (JsonObject order : data.orders) {
            if (s(order, "ordId").equals(ordId)) {
                return order;
            }
        }
        return null;
    }

    /** Takes the lines' tickets off what is left (sign -1), or gives them back (+1). */
    private static void hold(Data data, JsonArray lines, int sign) {
        for (JsonElement line : lines) {
            JsonObject rate = rate(data, s(line.getAsJsonObject(), "tkamt_id"));
            int left = Integer.parseInt(s(rate, "count")) + sign * Integer.parseInt(s(line.getAsJsonObject(), "qty"));
            rate.addProperty("count", String.valueOf(left));
        }
    }

    /** A pending order ends unpaid: its tickets go back. */
    private static void release(Data data, JsonObject order, String status) {
        if (s(order, "status").equals("Pending")) {
            hold(data, order.getAsJsonArray("lines"), 1);
        }
        order.addProperty("status", status);
    }
}
