/*
 * Part of the game servers' stand-in (see GameServers): the netgame server (model "netgame" on
 * client.gamehub.example), from netgame.json. It lists fight games (filtered and paged), a game's
 * settings, notices, battle rooms and a room's players; hands out seat numbers and keeps submitted
 * results (history, ranking); answers the PSP login server (standin.LoginServer, port
 * standin.login.port) for getlogininfo and the arcade zone server (port standin.wlan.port) for
 * getgameinfo. Calls with a uid check its ticket with UserHandler (status -9 when it is not valid).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class NetgameHandler implements GameServers.Handler {

    /** The sign secret of getgameinfo (com.CG.WlanGame.operator.util.ConstantConfig.PWD). */
    private static final String SIGN_SECRET = "YOUR_SIGN_SECRET";

    private final JsonArray games;
    private final JsonArray rooms;
    private final JsonArray notices;
    private final JsonArray results = new JsonArray();
    private final AtomicInteger nextPlayno = new AtomicInteger(1);

    public NetgameHandler() {
        try {
            JsonObject data = Data.json("netgame.json").getAsJsonObject();
            games = data.getAsJsonArray("games");
            rooms = data.getAsJsonArray("rooms");
            notices = data.getAsJsonArray("notices");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public synchronized String answer(String host, String path, Map<String, String> params) throws Exception {
        String action = String.valueOf(params.get("action"));
        JsonObject out = new JsonObject();
        if (action.equals("gamelist")) {
            String keyword = params.get("keyword") == null ? "" : params.get("keyword");
            JsonArray found = new JsonArray();
            for (JsonElement game : games) {
                if (matches(game, "categoryid", params.get("categoryid")) && matches(game, "emulatorid", params.get("emulatorid"))
                        && text(game, "gamename").toLowerCase().contains(keyword.toLowerCase())) {
                    found.add(game);
                }
            }
            int pagesize = Math.max(1, number(params.get("pagesize"), 20));
            int from = (Math.max(1, number(params.get("page"), 1)) - 1) * pagesize;
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(found.size(), from + pagesize); i++) {
                page.add(found.get(i));
            }
            out.add("gamelist", page);
            out.addProperty("count", String.valueOf(found.size()));
            return UserHandler.status(out, "1", "");
        }
        if (action.equals("noticelist")) {
            out.add("noticelist", select(notices, "gameid", params.get("gameid")));
            return UserHandler.status(out, "1", "");
        }
        if (action.equals("getgameinfo")) {
            String gameid = String.valueOf(params.get("gameid"));
            if (!md5(gameid + params.get("time") + SIGN_SECRET).equals(params.get("sign")) || find(games, "gameid", gameid) == null) {
                return UserHandler.status(out, "-1", "bad sign or no such game");
            }
            out.addProperty("SIP", "127.0.0.1");
            out.addProperty("SPort", Integer.getInteger("standin.wlan.port", 9920));
            return out.toString();
        }
        // getplayno and submitresult send a uid without its ticket
        boolean ticketless = action.equals("getplayno") || action.equals("submitresult");
        JsonObject account = ticketless ? UserHandler.instance().account(params.get("uid"))
                : UserHandler.instance().account(params.get("uid"), params.get("ticket"));
        if (account == null) {
            return UserHandler.status(out, "-9", "ticket invalid");
        }
        if (action.equals("getgamesetting")) {
            JsonObject game = find(games, "gameid", params.get("gameid"));
            if (game == null) {
                return UserHandler.status(out, "-1", "no such game");
            }
            out.add("setting", game);
            return UserHandler.status(out, "1", "");
        }
        if (action.equals("getroomlist")) {
            JsonArray list = new JsonArray();
            for (JsonElement element : select(rooms, "gameid", params.get("gameid"))) {
                JsonObject room = element.getAsJsonObject().deepCopy();
                room.addProperty("online", String.valueOf(room.remove("userlist").getAsJsonArray().size()));
                room.addProperty("gamename", text(find(games, "gameid", text(room, "gameid")), "gamename"));
                list.add(room);
            }
            out.add("roomlist", list);
            return UserHandler.status(out, "1", "");
        }
        JsonObject room = find(rooms, "roomid", params.get("roomid"));
        if (action.equals("getroominfo") || action.equals("getlogininfo") || action.equals("uploaddelay")) {
            if (room == null) {
                return UserHandler.status(out, "-1", "no such room");
            }
        }
        if (action.equals("getroominfo")) {
            for (String key : new String[] {"roomid", "roomnumber", "userlist"}) {
                out.add(key, room.get(key));
            }
            return UserHandler.status(out, "1", "");
        }
        if (action.equals("getlogininfo")) {
            String port = String.valueOf(Integer.getInteger("standin.login.port", 9910));
            out.addProperty("ip", "127.0.0.1");
            out.addProperty("port", port);
            out.addProperty("pingip", "127.0.0.1");
            out.addProperty("pingport", port);
            return UserHandler.status(out, "1", "");
        }
        if (action.equals("uploaddelay")) {
            String delay = String.valueOf(params.get("delay"));
            String session = params.get("sessionid");
            if (!delay.matches("-?\\d+") || session == null || session.isEmpty()) {
                return UserHandler.status(out, "-1", "bad delay or session");
            }
            JsonObject player = find(room.getAsJsonArray("userlist"), "username", text(account, "username"));
            if (player == null) {
                player = new JsonObject();
                player.add("username", account.get("username"));
                room.getAsJsonArray("userlist").add(player);
            }
            player.addProperty("lag", delay);
            return UserHandler.status(out, "1", "");
        }
        if (action.equals("getplayno")) {
            out.addProperty("playno", String.valueOf(nextPlayno.getAndIncrement()));
            out.addProperty("playticket", UUID.randomUUID().toString().replace("-", ""));
            return UserHandler.status(out, "1", "");
        }
        if (action.equals("submitresult")) {
            JsonObject result = new JsonObject();
            for (String key : new String[] {"uid", "gameid", "playno", "data"}) {
                result.addProperty(key, String.valueOf(params.get(key)));
            }
            result.addProperty("playtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            results.add(result);
            return UserHandler.status(out, "1", "");
        }
        if (action.equals("userhistory")) {
            JsonArray history = new JsonArray();
            for (JsonElement result : select(results, "uid", params.get("uid"))) {
                if (matches(result, "gameid", params.get("gameid"))) {
                    history.add(result);
                }
            }
            out.add("history", history);
            return UserHandler.status(out, "1", "");
        }
        if (action.equals("usertoplist")) {
            JsonObject wins = new JsonObject();
            for (JsonElement result : select(results, "gameid", params.get("gameid"))) {
                String uid = text(result, "uid");
                wins.addProperty(uid, (wins.has(uid) ? wins.get(uid).getAsInt() : 0) + 1);
            }
            out.add("toplist", wins);
            return UserHandler.status(out, "1", "");
        }
        return null;
    }

    private static String text(JsonElement object, String key) {
        JsonElement value = object == null ? null : object.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** True when value is empty (no filter) or the object's key has it. */
    private static boolean matches(JsonElement object, String key, String value) {
        return value == null || value.isEmpty() || value.equals(text(object, key));
    }

    private static JsonArray select(JsonArray array, String key, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement element : array) {
            if (text(element, key).equals(value)) {
                found.add(element);
            }
        }
        return found;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        JsonArray found = select(array, key, value);
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    private static int number(String text, int otherwise) {
        return text != null && text.matches("\\d+") ? Integer.parseInt(text) : otherwise;
    }

    private static String md5(String text) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
    }
}
