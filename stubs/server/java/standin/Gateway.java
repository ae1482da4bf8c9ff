/*
 * Stand-in for the payment gateway (a billing service), under gateway/: a plain checkout page
 * that takes no payment, and the payment status, which is unpaid ("403") for every order unless
 * a test's own Java call StandInServer.markPaid(orderId) has marked it paid. No request marks an
 * order paid.
 */
package standin;

import com.google.gson.JsonObject;

import static standin.Data.s;

final class Gateway {

    private static final String[] FIELDS = {"returnposturl", "peveid", "pamtid", "pusrid", "lookup"};

    private Gateway() {
    }

    static void register(StandInServer server, Data data) {
        // TicketPayWeb loads the checkout address followed by "&returnposturl=..&peveid=..&pamtid=..&pusrid=..&lookup=..".
        server.route("gateway/checkout", r -> {
            JsonObject fields = new JsonObject();
            for (String f : FIELDS) {
                fields.addProperty(f, r.get(f));
            }
            data.checkouts.put(r.get("lookup"), fields);
            return StandInServer.Reply.text("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Checkout</title></head><body>"
                    + "<h1>Checkout</h1><p>Order " + escape(r.get("lookup")) + "</p>"
                    + "<p>This is the payment gateway's stand-in: it takes no payment. Go back to leave this page.</p></body></html>");
        });
        server.route("gateway/api/dues/paymentstatus", r -> {
            String lookup = r.get("lookup");
            if (!data.paid.contains(lookup)) {
                return Data.json(Data.obj("status", "403", "statusmessage", "Payment not received for order " + lookup));
            }
            JsonObject seen = data.checkouts.getOrDefault(lookup, new JsonObject());
            JsonObject o = new JsonObject();
            o.addProperty("status", "200");
            for (String f : FIELDS) {
                o.addProperty(f, f.equals("lookup") ? lookup : s(seen, f));
            }
            o.addProperty("paymentstatus", "Success");
            o.addProperty("transactionid", "TXN-" + lookup);
            o.addProperty("statusmessage", "Payment received");
            return Data.json(o);
        });
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;");
    }
}
