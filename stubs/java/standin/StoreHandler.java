/*
 * Part of the game servers' stand-in (see GameServers): the store server (model "appstore" on
 * api.store.example), from store.json. It answers the base info and slides, categories and emulators
 * (with their game counts), game lists (filtered by category, emulator, keyword, initials or special,
 * ordered and paged, with result groups), a game's details and related games, specials, hot and
 * related words, comments and replies, likes, favourites, gamepad prompts and shared PSP settings.
 * Comments, likes, favourites and shared settings are kept in memory. Calls that change a user's
 * data check the ticket with UserHandler (status -9 when it is not valid).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StoreHandler implements GameServers.Handler {

    private final JsonObject data;
    private final JsonArray games;
    private final JsonArray comments;
    private final JsonArray prepared;
    /** uid -> favourite game ids, oldest first. */
    private final Map<String, Set<String>> favorites = new HashMap<String, Set<String>>();
    /** gameid -> uids that liked it. */
    private final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();

    public StoreHandler() {
        try {
            data = Data.json("store.json").getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        games = data.getAsJsonArray("games");
        comments = data.getAsJsonArray("comments").deepCopy();
        prepared = data.getAsJsonArray("prepared").deepCopy();
    }

    @Override
    public synchronized String answer(String host, String path, Map<String, String> params) throws Exception {
        String action = String.valueOf(params.get("action"));
        String gameid = params.get("gameid");
        JsonObject out = new JsonObject();
        switch (action) {
            case "baseinfo": {
                JsonObject base = data.getAsJsonObject("baseinfo").deepCopy();
                base.add("categories", counted("categories", "categoryid"));
                base.add("emulators", counted("emulators", "emulatorid"));
                base.addProperty("count", String.valueOf(games.size()));
                base.addProperty("updates", "0");
                base.addProperty("istatus", "1");
                return UserHandler.status(base, "1", "");
            }
            case "slide":
                for (String list : new String[] {"focuslist", "recommends", "announces", "indexads", "specials"}) {
                    out.add(list, data.getAsJsonObject("baseinfo").get(list));
                }
                return UserHandler.status(out, "1", "");
            case "classify":
                out.add("categories", counted("categories", "categoryid"));
                out.add("emulators", counted("emulators", "emulatorid"));
                return UserHandler.status(out, "1", "");
            case "gamelist":
                return gameList(params, out);
            case "gameinfo": {
                JsonObject game = find(games, "gameid", gameid);
                if (game == null) {
                    return UserHandler.status(out, "-1", "no such game");
                }
                JsonArray relates = new JsonArray();
                for (JsonElement other : games) {
                    if (other != game && text(other, "categoryid").equals(text(game, "categoryid"))) {
                        JsonObject relate = new JsonObject();
                        for (String key : new String[] {"gameid", "gamename", "orgname", "icon", "tv_icon", "size"}) {
                            relate.add(key, other.getAsJsonObject().get(key));
                        }
                        relates.add(relate);
                    }
                }
                JsonObject info = game.deepCopy();
                info.addProperty("good", String.valueOf(good(game)));
                out.add("gameinfo", info);
                out.add("relates", relates);
                return UserHandler.status(out, "1", "");
            }
            case "special": {
                JsonArray specials = new JsonArray();
                for (JsonElement special : data.getAsJsonArray("specials")) {
                    JsonObject item = special.getAsJsonObject().deepCopy();
                    item.remove("games");
                    specials.add(item);
                }
                out.add("specials", page(specials, params));
                out.addProperty("count", String.valueOf(specials.size()));
                return UserHandler.status(out, "1", "");
            }
            case "specialinfo": {
                JsonObject special = find(data.getAsJsonArray("specials"), "id", params.get("id"));
                if (special == null) {
                    return UserHandler.status(out, "-1", "no such special");
                }
                JsonArray found = specialGames(special);
                out.add("name", special.get("name"));
                out.add("gamelist", page(found, params));
                out.addProperty("count", String.valueOf(found.size()));
                return UserHandler.status(out, "1", "");
            }
            case "hotkeyword": {
                List<JsonElement> words = new ArrayList<JsonElement>();
                for (JsonElement word : data.getAsJsonArray("hotwords")) {
                    if (contains(text(word, "word"), params.get("keyword"))) {
                        words.add(word);
                    }
                }
                words.sort(Comparator.comparingLong((JsonElement w) -> number(text(w, "heat"), 0)).reversed());
                out.add("hotkeyword", array(words.subList(0, (int) Math.min(words.size(), Math.max(0, number(params.get("num"), 12))))));
                return UserHandler.status(out, "1", "");
            }
            case "relatekeyword": {
                JsonArray words = new JsonArray();
                for (JsonElement game : games) {
                    if (!empty(params.get("keyword")) && contains(text(game, "gamename"), params.get("keyword"))) {
                        JsonObject word = new JsonObject();
                        word.add("hot_id", game.getAsJsonObject().get("gameid"));
                        word.add("word", game.getAsJsonObject().get("gamename"));
                        word.add("heat", game.getAsJsonObject().get("downloads"));
                        words.add(word);
                    }
                }
                out.add("hotkeyword", words);
                return UserHandler.status(out, "1", "");
            }
            case "getdigg": {
                JsonObject game = find(games, "gameid", gameid);
                if (game == null) {
                    return UserHandler.status(out, "-1", "no such game");
                }
                out.addProperty("good", String.valueOf(good(game)));
                return UserHandler.status(out, "1", "");
            }
            case "listcomment": {
                List<JsonElement> top = new ArrayList<JsonElement>();
                for (JsonElement comment : comments) {
                    if (text(comment, "gameid").equals(gameid) && isTop(comment)) {
                        JsonObject item = comment.getAsJsonObject().deepCopy();
                        JsonArray replies = replies(text(comment, "commentid"));
                        item.add("replies", replies);
                        item.addProperty("replycount", String.valueOf(replies.size()));
                        top.add(item);
                    }
                }
                if ("1".equals(params.get("order"))) {
                    Collections.reverse(top);
                }
                out.add("comments", page(array(top), params));
                out.addProperty("count", String.valueOf(top.size()));
                return UserHandler.status(out, "1", "");
            }
            case "listreply": {
                JsonArray replies = replies(params.get("commentid"));
                out.add("replies", page(replies, params));
                out.addProperty("count", String.valueOf(replies.size()));
                return UserHandler.status(out, "1", "");
            }
            case "submitcomment": {
                String parent = empty(params.get("commentid")) ? "0" : params.get("commentid");
                if (find(games, "gameid", gameid) == null || empty(params.get("comment"))
                        || !parent.equals("0") && find(comments, "commentid", parent) == null) {
                    return UserHandler.status(out, "-1", "no such game or comment, or empty text");
                }
                JsonObject comment = new JsonObject();
                String id = String.valueOf(comments.size() + 1);
                comment.addProperty("commentid", id);
                comment.addProperty("gameid", gameid);
                comment.addProperty("parentid", parent);
                comment.addProperty("usename", params.get("username"));
                comment.addProperty("comment", params.get("comment"));
                comment.addProperty("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                comment.addProperty("type", "game");
                comments.add(comment);
                out.addProperty("commentid", id);
                return UserHandler.status(out, "1", "");
            }
            case "gamehandleprompt": {
                JsonElement tips = data.getAsJsonObject("prompts").get(String.valueOf(gameid));
                out.addProperty("tips", tips == null ? "" : tips.getAsString());
                return UserHandler.status(out, "1", "");
            }
            case "search_psp_setting": {
                List<JsonElement> found = new ArrayList<JsonElement>();
                for (JsonElement setting : prepared) {
                    if (text(setting, "gameid").equals(gameid) && contains(text(setting, "equipment"), params.get("keyword"))) {
                        found.add(0, setting);
                    }
                }
                out.add("list", page(array(found), params));
                out.addProperty("count", found.size());
                out.addProperty("status", 1);
                out.addProperty("msg", "");
                return out.toString();
            }
            default:
                return userCall(action, gameid, params, out);
        }
    }

    /** The calls that need a user: favourites, likes, sharing a PSP setting. */
    private String userCall(String action, String gameid, Map<String, String> params, JsonObject out) {
        boolean known = Arrays.asList("favoritecheck", "favoriteupdate", "favoritelist", "submitdigg", "share_psp_setting").contains(action);
        if (!known) {
            return null;
        }
        String uid = params.get("uid");
        if (UserHandler.instance().account(uid, params.get("ticket")) == null) {
            return UserHandler.status(out, "-9", "ticket invalid");
        }
        // settings are kept for any game: the PSP settings the app ships name games this catalogue lacks
        if (!action.equals("favoritelist") && !action.equals("share_psp_setting") && find(games, "gameid", gameid) == null) {
            return UserHandler.status(out, "-1", "no such game");
        }
        Set<String> mine = favorites.computeIfAbsent(uid, k -> new LinkedHashSet<String>());
        switch (action) {
            case "favoritecheck":
                return UserHandler.status(out, mine.contains(gameid) ? "1" : "2", "");
            case "favoriteupdate":
                // a favourite is taken off, any other game put on
                return UserHandler.status(out, mine.remove(gameid) ? "2" : mine.add(gameid) ? "1" : "", "");
            case "favoritelist": {
                List<JsonElement> found = new ArrayList<JsonElement>();
                for (String id : mine) {
                    JsonObject game = find(games, "gameid", id);
                    if (game != null && matches(game, "categoryid", params.get("categoryid"))) {
                        found.add(game);
                    }
                }
                if ("1".equals(params.get("orderby"))) {
                    Collections.reverse(found);
                }
                out.add("gamelist", page(array(found), params));
                out.addProperty("count", String.valueOf(found.size()));
                return UserHandler.status(out, "1", "");
            }
            case "submitdigg": {
                if (!"good".equals(params.get("type"))) {
                    return UserHandler.status(out, "-1", "unknown vote");
                }
                JsonObject game = find(games, "gameid", gameid);
                boolean added = likes.computeIfAbsent(gameid, k -> new HashSet<String>()).add(uid);
                out.addProperty("good", String.valueOf(good(game)));
                return UserHandler.status(out, added ? "1" : "-3", added ? "" : "voted already");
            }
            default: { // share_psp_setting
                String setting = params.get("setting");
                out.addProperty("msg", "");
                if (empty(setting)) {
                    out.addProperty("status", -1);
                    return out.toString();
                }
                for (JsonElement shared : prepared) {
                    if (text(shared, "gameid").equals(gameid) && text(shared, "setting").equals(setting)) {
                        out.addProperty("status", -2);
                        return out.toString();
                    }
                }
                JsonObject shared = new JsonObject();
                shared.addProperty("id", String.valueOf(prepared.size() + 1));
                shared.addProperty("gameid", gameid);
                shared.addProperty("equipment", params.get("equipment"));
                shared.addProperty("setting", setting);
                prepared.add(shared);
                out.addProperty("status", 1);
                return out.toString();
            }
        }
    }

    private String gameList(Map<String, String> params, JsonObject out) {
        JsonObject special = empty(params.get("specialid")) ? null : find(data.getAsJsonArray("specials"), "id", params.get("specialid"));
        List<JsonElement> found = new ArrayList<JsonElement>();
        for (JsonElement game : special == null ? games : specialGames(special)) {
            if (matches(game, "categoryid", params.get("categoryid")) && matches(game, "emulatorid", params.get("emulatorid"))
                    && (contains(text(game, "gamename"), params.get("keyword")) || contains(text(game, "orgname"), params.get("keyword")))
                    && text(game, "ucpinyin").toUpperCase().startsWith(String.valueOf(params.getOrDefault("ucpinyin", "")).toUpperCase())) {
                found.add(game);
            }
        }
        if (!empty(params.get("specialid")) && special == null) {
            found.clear();
        }
        String order = String.valueOf(params.get("orderby"));
        String key = order.equals("hot") ? "downloads" : order.equals("new") ? "updatedtime" : order.equals("recommend") ? "rating" : null;
        if (key != null) {
            found.sort(Comparator.comparing((JsonElement g) -> text(g, key),
                    Comparator.comparing(String::length).thenComparing(Comparator.naturalOrder())).reversed());
        }
        out.add("gamelist", page(array(found), params));
        out.addProperty("count", String.valueOf(found.size()));
        out.add("categorygroup", groups(found, "categories", "categoryid"));
        out.add("emulatorgroup", groups(found, "emulators", "emulatorid"));
        out.addProperty("status", 1);
        out.addProperty("msg", "");
        return out.toString();
    }

    /** The entries of a category or emulator list that have games, with their game counts. */
    private JsonArray groups(List<JsonElement> found, String list, String field) {
        JsonArray groups = new JsonArray();
        for (JsonElement entry : data.getAsJsonArray(list)) {
            int count = 0;
            for (JsonElement game : found) {
                count += text(game, field).equals(text(entry, "id")) ? 1 : 0;
            }
            if (count > 0) {
                JsonObject group = new JsonObject();
                group.add("id", entry.getAsJsonObject().get("id"));
                group.add("name", entry.getAsJsonObject().get("name"));
                group.addProperty("count", String.valueOf(count));
                groups.add(group);
            }
        }
        return groups;
    }

    /** The category or emulator list, each entry with the number of its games. */
    private JsonArray counted(String list, String field) {
        JsonArray all = data.getAsJsonArray(list).deepCopy();
        for (JsonElement entry : all) {
            int count = 0;
            for (JsonElement game : games) {
                count += text(game, field).equals(text(entry, "id")) ? 1 : 0;
            }
            entry.getAsJsonObject().addProperty("count", String.valueOf(count));
        }
        return all;
    }

    private JsonArray specialGames(JsonObject special) {
        JsonArray found = new JsonArray();
        for (JsonElement id : special.getAsJsonArray("games")) {
            JsonObject game = find(games, "gameid", id.getAsString());
            if (game != null) {
                found.add(game);
            }
        }
        return found;
    }

    private JsonArray replies(String commentid) {
        JsonArray replies = new JsonArray();
        for (JsonElement comment : comments) {
            if (!isTop(comment) && text(comment, "parentid").equals(commentid)) {
                replies.add(comment);
            }
        }
        return replies;
    }

    private int good(JsonObject game) {
        Set<String> voters = likes.get(text(game, "gameid"));
        return (int) number(text(game, "good"), 0) + (voters == null ? 0 : voters.size());
    }

    private static boolean isTop(JsonElement comment) {
        return empty(text(comment, "parentid")) || text(comment, "parentid").equals("0");
    }

    /** A value that is empty or lists the element's field among its comma-separated ids. */
    private static boolean matches(JsonElement element, String field, String ids) {
        return empty(ids) || Arrays.asList(ids.split(",")).contains(text(element, field));
    }

    private static boolean contains(String text, String part) {
        return empty(part) || text.toLowerCase().contains(part.trim().toLowerCase());
    }

    private static JsonArray page(JsonArray all, Map<String, String> params) {
        int pagesize = (int) Math.max(1, number(params.get("pagesize"), 20));
        int from = (int) (Math.max(1, number(params.get("page"), 1)) - 1) * pagesize;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + pagesize); i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private static JsonArray array(List<JsonElement> list) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    static JsonObject find(JsonArray array, String field, String value) {
        for (JsonElement element : array) {
            if (text(element, field).equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonElement element, String field) {
        JsonElement value = element.getAsJsonObject().get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static boolean empty(String value) {
        return value == null || value.trim().isEmpty() || value.equals("null");
    }

    private static long number(String value, long fallback) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
