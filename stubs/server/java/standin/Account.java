/*
 * Part of the stand-in for the app's server: accounts (log in, register, edit, forgotten
 * password). Accounts start from common.json; those registered stay while the server runs.
 */
package standin;

import com.google.gson.JsonObject;

import static standin.Data.s;

final class Account {

    private Account() {
    }

    static void register(StandInServer server, Data data) {
        // "0": wrong email or password; else the account as Login stores it.
        server.route("momnewapi/fileget/login.php", r -> {
            JsonObject a = data.account("useremail", r.get("logUsr").trim());
            return a == null || !s(a, "password").equals(r.get("logPwd")) ? StandInServer.Reply.text("0") : reply(a);
        });
        // "3": the email is known; "0": the mobile is known (already registered); "2": no email or password.
        server.route("momnewapi/fileget/register.php", r -> {
            String email = r.get("regEmail").trim();
            if (email.isEmpty() || r.get("regpwd").isEmpty()) {
                return StandInServer.Reply.text("2");
            }
            if (data.account("useremail", email) != null) {
                return StandInServer.Reply.text("3");
            }
            if (!r.get("regMobi").isEmpty() && data.account("usermobile", r.get("regMobi")) != null) {
                return StandInServer.Reply.text("0");
            }
            String id = String.valueOf(data.accounts.size() + 1);
            JsonObject a = Data.obj("usr_id", id, "usr_uniqid", String.format("MOM%04d", data.accounts.size() + 1),
                    "username", r.get("regName"), "usermobile", r.get("regMobi"), "useremail", email,
                    "userpincode", r.get("regPinc"), "password", r.get("regpwd"));
            data.accounts.add(a);
            return reply(a);
        });
        // EditAccount: usrId with the new name, mobile and pincode; "0" for an unknown account.
        server.route("momnewapi/fileget/edit_account.php", r -> {
            JsonObject a = data.account("usr_id", r.get("usrId"));
            if (a == null) {
                return StandInServer.Reply.text("0");
            }
            a.addProperty("username", r.get("editName"));
            a.addProperty("usermobile", r.get("editMobi"));
            a.addProperty("userpincode", r.get("editPinc"));
            return reply(a);
        });
        // ForgotPassword: "0" for an unknown email; else the request is kept and "1" answered.
        server.route("momnewapi/fileget/forgot_password.php", r -> {
            String email = r.get("forgotEmail").trim();
            if (data.account("useremail", email) == null) {
                return StandInServer.Reply.text("0");
            }
            data.passwordResets.add(Data.obj("useremail", email));
            return StandInServer.Reply.text("1");
        });
    }

    /** The account as the app reads it: without its password. */
    private static StandInServer.Reply reply(JsonObject account) {
        JsonObject o = account.deepCopy();
        o.remove("password");
        return Data.json(o);
    }
}
