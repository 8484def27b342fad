/* Part of the game servers' stand-in (see GameServers): reads its data files from stubs/resources/standin. */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class Data {

    public static byte[] bytes(String name) throws IOException {
        byte[] data = resource("/standin/" + name);
        if (data == null) {
            throw new IOException("no data file " + name);
        }
        return data;
    }

    public static JsonElement json(String name) throws IOException {
        return JsonParser.parseString(new String(bytes(name), StandardCharsets.UTF_8));
    }

    /** A game file asked for by its download URL (files under stubs/resources/standin/files), or null. */
    static byte[] download(String host, String path) throws IOException {
        return path != null && path.startsWith("/files/") ? resource("/standin" + path) : null;
    }

    /** The class-path resource's bytes, or null when there is none. */
    private static byte[] resource(String path) throws IOException {
        InputStream in = Data.class.getResourceAsStream(path);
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
