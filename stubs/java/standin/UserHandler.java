/*
 * Part of the game servers' stand-in (see GameServers): the user server (model "user", on
 * client.gamehub.example and the avatar host avatars.example). Accounts live in memory, seeded from
 * user.json: register makes a new uid and ticket, login hands out a new ticket, modify and
 * modifypassword change an account, downfile answers the download URL of a game file (served from
 * standin/files when there), feedback is kept per account, getavatar answers an account's avatar URL.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class UserHandler implements GameServers.Handler {

    private static UserHandler instance;

    /** uid -> account (uid, username, password, ticket, sex, birthday, mobile, avatar, feedback). */
    private final Map<String, JsonObject> accounts = new ConcurrentHashMap<String, JsonObject>();
    private final AtomicLong nextUid;
    private final JsonObject files;

    private UserHandler() {
        try {
            JsonObject data = Data.json("user.json").getAsJsonObject();
            for (JsonElement account : data.getAsJsonArray("accounts")) {
                accounts.put(account.getAsJsonObject().get("uid").getAsString(), account.getAsJsonObject().deepCopy());
            }
            nextUid = new AtomicLong(data.get("firstuid").getAsLong());
            files = data.getAsJsonObject("files");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized UserHandler instance() {
        if (instance == null) {
            instance = new UserHandler();
        }
        return instance;
    }

    JsonObject account(String uid) {
        return uid == null ? null : accounts.get(uid);
    }

    /** The account of uid when ticket is its current ticket, else null. */
    JsonObject account(String uid, String ticket) {
        JsonObject account = account(uid);
        return account != null && account.get("ticket").getAsString().equals(ticket) ? account : null;
    }

    @Override
    public String answer(String host, String path, Map<String, String> params) throws Exception {
        String action = String.valueOf(params.get("action"));
        JsonObject out = new JsonObject();
        if (action.equals("register")) {
            String uid = String.valueOf(nextUid.getAndIncrement());
            JsonObject account = new JsonObject();
            account.addProperty("uid", uid);
            String mobile = params.get("mobile");
            account.addProperty("username", mobile == null || mobile.isEmpty() ? "player" + uid : mobile);
            account.addProperty("password", String.valueOf(params.get("password")));
            for (String key : new String[] {"sex", "birthday", "mobile"}) {
                account.addProperty(key, params.containsKey(key) ? params.get(key) : "");
            }
            account.addProperty("ticket", newTicket());
            accounts.put(uid, account);
            return ok(out, account);
        }
        if (action.equals("login")) {
            for (JsonObject account : accounts.values()) {
                if (account.get("username").getAsString().equals(params.get("username"))) {
                    if (!account.get("password").getAsString().equals(params.get("password"))) {
                        return status(out, "-2", "wrong password");
                    }
                    account.addProperty("ticket", newTicket());
                    return ok(out, account);
                }
            }
            return status(out, "-1", "no such user");
        }
        if (action.equals("getavatar")) {
            JsonObject account = account(params.get("uid"));
            out.addProperty("avatar", account == null || !account.has("avatar") ? "" : account.get("avatar").getAsString());
            return out.toString();
        }
        JsonObject account = account(params.get("uid"), params.get("ticket"));
        if (account == null) {
            return status(out, "-9", "ticket invalid");
        }
        if (action.equals("downfile")) {
            JsonElement name = files.get(String.valueOf(params.get("gameid")));
            if (name == null) {
                return status(out, "-2", "no such game file");
            }
            // null: a game the store knows whose file the download host lacks (its download fails)
            byte[] file = Data.download(host, "/files/" + name.getAsString());
            out.addProperty("fileurl", "http://down.gamehub.example/files/" + name.getAsString());
            out.addProperty("filename", name.getAsString());
            out.addProperty("filelist", ""); // other addresses of the file: none, one host
            if (file != null) {
                out.addProperty("filesize", String.valueOf(file.length));
                out.addProperty("filemd5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(file))));
            }
            return status(out, "1", "");
        }
        if (action.equals("modify")) {
            for (String key : new String[] {"username", "sex", "birthday", "mobile"}) {
                if (params.containsKey(key)) {
                    account.addProperty(key, params.get(key));
                }
            }
            return status(out, "1", "");
        }
        if (action.equals("modifypassword")) {
            if (!account.get("password").getAsString().equals(params.get("oldpassword")) || !params.containsKey("password")) {
                return status(out, "-1", "wrong password");
            }
            account.addProperty("password", params.get("password"));
            return status(out, "1", "");
        }
        if (action.equals("modifyavatar")) {
            account.addProperty("avatar", "http://img.avatars.example/avatar/" + account.get("uid").getAsString() + ".png");
            return status(out, "1", "");
        }
        if (action.equals("feedback") || action.equals("feedbacklist")) {
            if (!account.has("feedback")) {
                account.add("feedback", new JsonArray());
            }
            if (action.equals("feedback")) {
                account.getAsJsonArray("feedback").add(System.currentTimeMillis());
            } else {
                out.add("list", account.getAsJsonArray("feedback"));
            }
            return status(out, "1", "");
        }
        if (action.equals("uploadlist")) {
            out.addProperty("status", 1);
            out.add("gamelist", new JsonArray());
            out.addProperty("count", "0");
            return out.toString();
        }
        return null;
    }

    private static String newTicket() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String ok(JsonObject out, JsonObject account) {
        for (String key : new String[] {"uid", "username", "ticket"}) {
            out.add(key, account.get(key));
        }
        return status(out, "1", "");
    }

    static String status(JsonObject out, String status, String msg) {
        out.addProperty("status", status);
        out.addProperty("msg", msg);
        return out.toString();
    }
}
