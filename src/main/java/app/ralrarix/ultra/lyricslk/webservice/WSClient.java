/*
 * Fetches the catalogue over HTTP and turns the JSON arrays into DTOs. Both public methods call
 * get, which returns the body as a UTF-8 string or throws ServerNotRespondingException. They then
 * parse the body and rethrow that exception, or any JSONException, as ServerSyncFailedException,
 * so callers catch one type. getAllDetails builds its update URL from the sequence number stored
 * through CommonUtil, so that stored number decides which artists come back.
 */
package app.ralrarix.ultra.lyricslk.webservice;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ralrarix.ultra.lyricslk.dto.ArtistDTO;
import app.ralrarix.ultra.lyricslk.dto.SongDTO;
import app.ralrarix.ultra.lyricslk.dto.UpdateSeqDTO;
import app.ralrarix.ultra.lyricslk.exceptions.ServerNotRespondingException;
import app.ralrarix.ultra.lyricslk.exceptions.ServerSyncFailedException;
import app.ralrarix.ultra.lyricslk.util.CommonUtil;
import app.ralrarix.ultra.lyricslk.util.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Client of the songs web service at the URLs in Constants. Answers are JSON, named as the DTO
 * getters name them; a failed request or an answer that can't be read throws
 * ServerSyncFailedException.
 */
public class WSClient {

    /**
     * Used only to read the stored update number.
     */
    Context context;

    public WSClient(Context context) {
        this.context = context;
    }

    /**
     * The server's update number and the update's type, as two UPDATE_SEQ entries in that order.
     */
    public List<UpdateSeqDTO> getUpdateSeq() throws ServerSyncFailedException {
        try {
            // An answer that is not a JSON array, or an element with no UPDATE_SEQ, raises
            // JSONException, and no partial list is returned.
            JSONArray array = new JSONArray(get(Constants.CHECK_UPDATE_SEQ));
            List<UpdateSeqDTO> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(new UpdateSeqDTO(array.getJSONObject(i).getLong("UPDATE_SEQ")));
            }
            return list;
        } catch (JSONException | ServerNotRespondingException e) {
            throw new ServerSyncFailedException(e.getMessage());
        }
    }

    /**
     * All artists with their songs, or with isUpdate only those that came after the stored update
     * number.
     */
    public List<ArtistDTO> getAllDetails(boolean isUpdate) throws ServerSyncFailedException {
        // For example, with 7 stored, the URL is GET_CHORD_UPDATE followed by "?UPDATE_SEQ=7";
        // without isUpdate the stored number is not read.
        String url = isUpdate ? Constants.GET_CHORD_UPDATE + "?UPDATE_SEQ=" + CommonUtil.getUpdateSeqSharedPref(context)
                : Constants.MAIN_SERVICE_URL;
        try {
            JSONArray artists = new JSONArray(get(url));
            List<ArtistDTO> artistDTOList = new ArrayList<>();
            for (int i = 0; i < artists.length(); i++) {
                JSONObject a = artists.getJSONObject(i);
                // ART_ID and ART_NAME are required, and a missing one fails the whole call. The
                // optional fields fall back to 0 or "". ART_IMAGE_STRING alone falls back to null,
                // so a missing image stays null rather than empty.
                ArtistDTO artistDTO = new ArtistDTO(a.getLong("ART_ID"), a.getString("ART_NAME"), a.optInt("ART_ACTIVE"),
                        a.optString("ART_DATE"), a.optString("ART_TEMP1"), a.optString("ART_TEMP2"), null,
                        a.optString("ART_IMAGE_STRING", null), a.optInt("ART_FAVORITE"));
                // An artist without an ART_SONGS array gets an empty song list, because the loop
                // guard checks for null first.
                JSONArray songs = a.optJSONArray("ART_SONGS");
                List<SongDTO> songDTOList = new ArrayList<>();
                for (int j = 0; songs != null && j < songs.length(); j++) {
                    JSONObject s = songs.getJSONObject(j);
                    // SNG_ID, SNG_NAME, SNG_ART_ID and SNG_CHORDS are required; a single song
                    // missing one of them fails the whole answer.
                    songDTOList.add(new SongDTO(s.getLong("SNG_ID"), s.getString("SNG_NAME"), s.optInt("SNG_ACTIVE"),
                            s.optString("SNG_DATE"), s.getLong("SNG_ART_ID"), s.optString("SNG_TEMP1"),
                            s.optString("SNG_TEMP2"), s.optInt("SNG_TIME_GAP"), s.getString("SNG_CHORDS"),
                            s.optInt("SNG_FAVORITE")));
                }
                artistDTO.setART_SONGS(songDTOList);
                artistDTOList.add(artistDTO);
            }
            return artistDTOList;
        } catch (JSONException | ServerNotRespondingException e) {
            throw new ServerSyncFailedException(e.getMessage());
        }
    }

    private String get(String url) throws ServerNotRespondingException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Waits up to 15 seconds to connect and up to 30 seconds between reads before an
            // IOException ends the request.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any status other than 200 fails with a message that carries the code and the URL,
            // and the body is not read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new ServerNotRespondingException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            // Copies the body in chunks of up to 4096 bytes until read reports the end with -1.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            in.close();
            // Decodes only after all bytes are in, so a multi-byte character split across two
            // reads is still decoded whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new ServerNotRespondingException(e.getMessage());
        } finally {
            // Runs on success and on every failure, so no connection is left open.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
