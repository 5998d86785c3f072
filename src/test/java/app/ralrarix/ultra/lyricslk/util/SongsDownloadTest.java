/*
 * Runs the app's song download against a local HTTP server that rereads a temporary catalogue file
 * on each request. The file holds the first updates of the sample catalogue. Each test picks how
 * many updates are served and the type of the last. It then starts the app on its empty database,
 * or taps the drawer's check item, and waits for the stored update number, a toast, a dialog or
 * the splash text. Type 1 updates only add what is missing, while type 2 replaces the data but
 * keeps the favourites.
 */
package app.ralrarix.ultra.lyricslk.util;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.ralrarix.ultra.lyricslk.AppTestBase;
import app.ralrarix.ultra.lyricslk.R;
import app.ralrarix.ultra.lyricslk.activities.MainSelectorActivity;
import app.ralrarix.ultra.lyricslk.fragments.MainListFragment;
import lyricsservice.LyricsServiceStandIn;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/** Downloading the songs through CommonUtil as the launcher and its drawer run it, against the service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SongsDownloadTest extends AppTestBase {
    /**
     * Rewritten by serve() while the server runs; since every request reads it again, a test can
     * change the offer mid-test.
     */
    private File catalogue;
    private LyricsServiceStandIn service;

    /**
     * By default the server offers one update whose type is set to 2, and Constants' URLs are
     * redirected to the server before any activity starts.
     */
    @Before
    public void startService() throws Exception {
        catalogue = File.createTempFile("catalogue", ".json");
        serve(1, 2);
        service = new LyricsServiceStandIn(catalogue);
        service.pointAppAtMe();
    }

    @After
    public void stopService() {
        service.stop();
        catalogue.delete();
    }

    /** Serves the sample catalogue's first updates, the last of them of the given type. */
    private void serve(int updates, int lastType) throws Exception {
        // Read relative to the working directory, so the tests must run from the project root.
        JSONArray sample = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/webservice/catalogue.json")), UTF_8))
                .getJSONArray("updates");
        JSONArray served = new JSONArray();
        for (int i = 0; i < updates; i++) {
            served.put(sample.getJSONObject(i));
        }
        // The last served update's type is overwritten; serve(2, 1), for example, offers the
        // sample's first two updates with the second marked type 1.
        served.getJSONObject(updates - 1).put("UPDATE_TYPE", lastType);
        Files.write(catalogue.toPath(), new JSONObject().put("updates", served).toString().getBytes(UTF_8));
    }

    /** Starts the app on its empty database and returns the launcher that it opens again with the artists. */
    private MainSelectorActivity firstStart(long updateSeq) throws Exception {
        // Built with no intent, as the launcher starts. The wait ends when the stored update
        // number equals the newest served one.
        MainSelectorActivity launcher = Robolectric.buildActivity(MainSelectorActivity.class).setup().get();
        waitFor(() -> CommonUtil.getUpdateSeqSharedPref(app) == updateSeq);
        shadowOf(Looper.getMainLooper()).idle();
        // After the download the launcher shows the configuring text and finishes, and the
        // selector it started is opened on the artists screen.
        assertEquals("Configuring downloaded data", ((TextView) launcher.findViewById(R.id.tvInfo)).getText().toString());
        assertTrue(launcher.isFinishing());
        return openSelector(nextStarted(launcher), MainListFragment.ARTISTS);
    }

    private void checkForNewSongs(MainSelectorActivity selector, String toast) throws Exception {
        ((ListView) selector.findViewById(R.id.lvDrawer)).performItemClick(null, 4, 0);
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void firstStartDownloadsEverythingAndShowsTheArtists() throws Exception {
        // With two updates served, the first start downloads both: three artists and five songs.
        serve(2, 1);
        MainSelectorActivity selector = firstStart(2);
        assertEquals(Arrays.asList("Amara Perera - Amara", "Kasun Fernando - Kasun", "Nimal Silva - Nimal"), titles(selector));
        assertEquals(5, db.getSongs(-1, -1).size());
    }

    @Test
    public void theSameUpdateNumberBringsNothingNew() throws Exception {
        // The first start already stored update 1, and the server still reports 1, so the check
        // finds nothing.
        checkForNewSongs(firstStart(1), "New songs not available");
    }

    @Test
    public void aNewerType1UpdateAddsOnlyTheMissingArtistsAndSongs() throws Exception {
        MainSelectorActivity selector = firstStart(1);
        // The time gap set on song 101 survives the type 1 update, which shows that songs already
        // stored are not overwritten, and the stored number moves to 2.
        db.updatePlayBackTime(101, 5);
        serve(2, 1);
        checkForNewSongs(selector, "New songs update download completed");
        assertEquals(3, db.getArtists(-1, 0, 0).size());
        assertEquals(5, db.getSongs(-1, -1).size());
        assertEquals(5, db.getSongs(101, -1).get(0).getSNG_TIME_GAP());
        assertEquals(2, CommonUtil.getUpdateSeqSharedPref(app));
    }

    @Test
    public void aNewerType2UpdateReplacesAllButKeepsTheFavourites() throws Exception {
        MainSelectorActivity selector = firstStart(1);
        db.updatePlayBackTime(101, 5);
        db.updateArtistFavorite(1, 1);
        db.updateSongsFavorite(101, 1);
        // A type 2 update restarts the selector and reloads all songs, resetting song 101's time
        // gap to 0. The marked song and artist stay favourites.
        serve(2, 2);
        ((ListView) selector.findViewById(R.id.lvDrawer)).performItemClick(null, 4, 0);
        assertEquals(MainSelectorActivity.class.getName(), nextStarted(selector).getComponent().getClassName());
        waitFor(() -> CommonUtil.getUpdateSeqSharedPref(app) == 2);
        assertEquals(5, db.getSongs(-1, -1).size());
        assertEquals(0, db.getSongs(101, -1).get(0).getSNG_TIME_GAP());
        assertEquals(101, db.getFavoriteSongs().get(0).getSNG_ID());
        assertEquals(1, db.getFavoriteArtists().get(0).getART_ID());
    }

    @Test
    public void aQuietCheckOffersNewSongsAndDownloadFetchesThem() throws Exception {
        firstStart(1);
        serve(2, 1);
        // Clearing the flag lets the next start check quietly, which offers new songs in a dialog;
        // its positive button downloads them.
        CommonUtil.isAppUpdateChecked = false;
        openSelector(new Intent(app, MainSelectorActivity.class), MainListFragment.ARTISTS);
        waitFor(() -> "New songs available".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "New songs update download completed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, db.getSongs(-1, -1).size());
    }

    @Test
    public void aFailedDownloadIsReportedOnTheSplashAndInTheDrawer() throws Exception {
        // ART_LIST is 0, not an array, so the check for the newest number succeeds but the full
        // download fails with a 500.
        Files.write(catalogue.toPath(), "{\"updates\": [{\"UPDATE_SEQ\": 1, \"UPDATE_TYPE\": 1, \"ART_LIST\": 0}]}".getBytes(UTF_8));
        MainSelectorActivity launcher = Robolectric.buildActivity(MainSelectorActivity.class).setup().get();
        TextView splash = (TextView) launcher.findViewById(R.id.tvInfo);
        String failed = "Service not available at the moment, please try again later";
        waitFor(() -> failed.equals(splash.getText().toString()));

        // Clears older toasts so the wait sees only the toast from this check; the stored number
        // stays 0 since nothing downloaded.
        ShadowToast.reset();
        checkForNewSongs(launcher, failed);
        assertEquals(0, CommonUtil.getUpdateSeqSharedPref(app));
    }

    @Test
    public void aServerThatIsDownIsReported() throws Exception {
        MainSelectorActivity selector = firstStart(1);
        // With the server stopped the request cannot connect, and the drawer check reports the
        // same message as a failed download.
        service.stop();
        checkForNewSongs(selector, "Service not available at the moment, please try again later");
    }
}
