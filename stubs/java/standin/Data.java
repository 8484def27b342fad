/* Part of the game servers' stand-in (see GameServers): reads its data files from stubs/resources/standin. */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class Data {

    public static byte[] bytes(String name) throws IOException {
        InputStream in = Data.class.getResourceAsStream("/standin/" + name);
        if (in == null) {
            throw new IOException("no data file " + name);
        }
        try {
            return GameServers.readAll(in);
        } finally {
            in.close();
        }
    }

    public static JsonElement json(String name) throws IOException {
        InputStream in = Data.class.getResourceAsStream("/standin/" + name);
        if (in == null) {
            throw new IOException("no data file " + name);
        }
        try {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
    }

    /** A game file asked for by its download URL (files under stubs/resources/standin/files), or null. */
    static byte[] download(String host, String path) throws IOException {
        if (path == null || !path.startsWith("/files/")) {
            return null;
        }
        InputStream in = Data.class.getResourceAsStream("/standin" + path);
        if (in == null) {
            return null;
        }
        try {
            return GameServers.readAll(in);
        } finally {
            in.close();
        }
    }
}
