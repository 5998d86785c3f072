// Stand-in for the songs web service that Constants' URLs name, a server that can't be had here. It
// serves a catalogue file on a loopback port. On each request it reads the file, a JSON object
// {"updates": [{"UPDATE_SEQ": n, "UPDATE_TYPE": 1 or 2, "ART_LIST": [artists, each with its ART_SONGS]}]},
// and answers the three URLs: the last update's number and type; all artists with their songs;
// the artists and songs of the updates after the UPDATE_SEQ sent.
package lyricsservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ralrarix.ultra.lyricslk.util.Constants;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LyricsServiceStandIn {
    private final HttpServer server;
    private final File catalogue;

    /** Starts serving the catalogue on a free loopback port. */
    public LyricsServiceStandIn(File catalogue) throws IOException {
        this.catalogue = catalogue;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Points Constants' service URLs at this server, keeping their paths. */
    public void pointAppAtMe() {
        Constants.CHECK_UPDATE_SEQ = here(Constants.CHECK_UPDATE_SEQ);
        Constants.MAIN_SERVICE_URL = here(Constants.MAIN_SERVICE_URL);
        Constants.GET_CHORD_UPDATE = here(Constants.GET_CHORD_UPDATE);
    }

    private String here(String url) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + URI.create(url).getPath();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            JSONArray updates = new JSONObject(new String(Files.readAllBytes(catalogue.toPath()), StandardCharsets.UTF_8))
                    .getJSONArray("updates");
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getQuery();
            if (path.equals(URI.create(Constants.CHECK_UPDATE_SEQ).getPath())) {
                JSONObject last = updates.getJSONObject(updates.length() - 1);
                body = new JSONArray().put(new JSONObject().put("UPDATE_SEQ", last.getLong("UPDATE_SEQ")))
                        .put(new JSONObject().put("UPDATE_SEQ", last.getLong("UPDATE_TYPE"))).toString();
            } else if (path.equals(URI.create(Constants.MAIN_SERVICE_URL).getPath())) {
                body = artistsAfter(updates, Long.MIN_VALUE);
            } else if (path.equals(URI.create(Constants.GET_CHORD_UPDATE).getPath()) && query != null
                    && query.startsWith("UPDATE_SEQ=")) {
                body = artistsAfter(updates, Long.parseLong(query.substring("UPDATE_SEQ=".length())));
            } else {
                status = 404;
                body = "Not found";
            }
        } catch (JSONException | NumberFormatException e) {
            status = 500;
            body = String.valueOf(e.getMessage());
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The artists of the updates numbered above seq, each once, with the songs those updates brought. */
    private static String artistsAfter(JSONArray updates, long seq) throws JSONException {
        Map<Long, JSONObject> artists = new LinkedHashMap<>();
        Map<Long, Map<Long, JSONObject>> songs = new LinkedHashMap<>();
        for (int i = 0; i < updates.length(); i++) {
            JSONObject update = updates.getJSONObject(i);
            if (update.getLong("UPDATE_SEQ") <= seq) {
                continue;
            }
            JSONArray list = update.getJSONArray("ART_LIST");
            for (int j = 0; j < list.length(); j++) {
                JSONObject artist = list.getJSONObject(j);
                long id = artist.getLong("ART_ID");
                JSONObject merged = artists.containsKey(id) ? artists.get(id) : new JSONObject();
                for (Iterator<String> keys = artist.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (!key.equals("ART_SONGS")) {
                        merged.put(key, artist.get(key));
                    }
                }
                artists.put(id, merged);
                songs.putIfAbsent(id, new LinkedHashMap<Long, JSONObject>());
                JSONArray artistSongs = artist.optJSONArray("ART_SONGS");
                for (int k = 0; artistSongs != null && k < artistSongs.length(); k++) {
                    songs.get(id).put(artistSongs.getJSONObject(k).getLong("SNG_ID"), artistSongs.getJSONObject(k));
                }
            }
        }
        JSONArray answer = new JSONArray();
        for (Map.Entry<Long, JSONObject> artist : artists.entrySet()) {
            answer.put(artist.getValue().put("ART_SONGS", new JSONArray(songs.get(artist.getKey()).values())));
        }
        return answer.toString();
    }
}
