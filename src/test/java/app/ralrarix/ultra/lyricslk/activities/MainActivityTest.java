/*
 * Drives MainActivity under Robolectric against the seeded database. Each test opens a song or a
 * web page through an intent, then acts on the activity's buttons, spinner, touch events or
 * lifecycle. It checks what the WebView loaded, the scroll position, the button icons, stored
 * rows, toasts, or the intent started on the way back. Auto-scroll is timed by advancing the
 * paused main looper, so every wait is in virtual milliseconds. RenderingWebView is installed
 * through @Config only in the test that saves an image.
 */
package app.ralrarix.ultra.lyricslk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Picture;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.ralrarix.ultra.lyricslk.AppTestBase;
import app.ralrarix.ultra.lyricslk.MyWebView;
import app.ralrarix.ultra.lyricslk.R;
import app.ralrarix.ultra.lyricslk.dto.WebDTO;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    /** Robolectric's WebView has no renderer; this one finishes loading its pages and draws them at a set size. */
    @Implements(WebView.class)
    public static class RenderingWebView extends ShadowWebView {
        /**
         * Fires the page-load client callbacks first and then lets super record the call, so the
         * activity sees the page as finished and getLastLoadDataWithBaseURL still returns this
         * load.
         */
        @Implementation
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            performSuccessfulPageLoadClientCallbacks();
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }

        /**
         * Returns an empty recording sized 40 by 30, so code that captures the page gets a picture
         * with a non-zero width and height even though nothing is drawn.
         */
        @Implementation
        protected Picture capturePicture() {
            Picture picture = new Picture();
            picture.beginRecording(40, 30);
            picture.endRecording();
            return picture;
        }
    }

    /**
     * The shadow keeps the last URL, HTML and JavaScript interfaces given to the activity's
     * content view, which the assertions read back.
     */
    private static ShadowWebView page(MainActivity activity) {
        return shadowOf((WebView) activity.wvContent);
    }

    /**
     * Moves the main looper's clock forward and runs every task due in that span; this is what
     * makes the auto-scroll timer tick.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Song 101 must show its artist and title, and the HTML must use the asset js folder as its
     * base so the bare script names in it resolve.
     */
    @Test
    public void showsTheStoredSongsChordsPageWithItsScripts() throws Exception {
        seed();
        MainActivity activity = openSong(songIntent(101));

        assertEquals("Amara Perera", activity.tvArtistName.getText().toString());
        assertEquals("Mal Pipila", activity.tvSongName.getText().toString());
        ShadowWebView.LoadDataWithBaseURL loaded = page(activity).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/js/", loaded.baseUrl);
        assertTrue(loaded.data.contains("data-key=\"G\">\n G     C \nMal pipila </pre>"));
        assertTrue(loaded.data.contains("<meta name=\"viewport\""));
        for (String script : new String[]{"jquery.min.js", "jquery.transposer.js", "jquery.transposer.css"}) {
            assertTrue(loaded.data.contains("\"" + script + "\""));
            // Opening and closing each named asset throws an IOException, and so fails the test,
            // if the page refers to a script the app does not ship.
            app.getAssets().open("js/" + script).close();
        }
    }

    @Test
    public void autoScrollPlaysPausesStopsAndStopsOnATouch() throws Exception {
        seed();
        MainActivity activity = openSong(songIntent(101));
        WebView web = activity.wvContent;

        // One virtual second at the first speed gives the reference distance, and while playing
        // the play button shows the pause icon.
        activity.btnPlay.performClick(); // 1x
        idleFor(1000);
        int scrolled = web.getScrollY();
        assertEquals(R.drawable.ic_pause, shadowOf(activity.btnPlay.getDrawable()).getCreatedFromResId());

        // Tapping play again pauses, so the position must not change in the next half second.
        activity.btnPlay.performClick();
        idleFor(500);
        assertEquals(scrolled, web.getScrollY());

        activity.spPlaySpeed.setSelection(9); // 10x, a tenth of the speed
        activity.btnPlay.performClick();
        idleFor(1000);
        // The tenth speed must move less than a quarter of the first speed's distance in the same
        // second; for example, 100 px at the first speed allows at most 24 px here.
        assertTrue(web.getScrollY() > scrolled && (web.getScrollY() - scrolled) * 4 < scrolled);
        activity.btnPause.performClick();
        scrolled = web.getScrollY();
        idleFor(500);
        assertEquals(scrolled, web.getScrollY());

        // Stop returns the view to the top and does not just pause it.
        activity.btnStop.performClick();
        assertEquals(0, web.getScrollY());

        activity.btnPlay.performClick();
        idleFor(500);
        // A touch-down at (5, 5) after half a second of play must freeze the scroll above zero and
        // put the play icon back.
        web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        scrolled = web.getScrollY();
        idleFor(500);
        assertTrue(scrolled > 0);
        assertEquals(scrolled, web.getScrollY());
        assertEquals(R.drawable.ic_play, shadowOf(activity.btnPlay.getDrawable()).getCreatedFromResId());
    }

    /**
     * The touch goes to a MyWebView built in code, not the layout's view, and must still stop the
     * activity's playback. The second half checks that closing the screen ends the scrolling.
     */
    @Test
    public void autoScrollStopsOnATouchOfAViewMadeInCodeAndWhenTheScreenCloses() throws Exception {
        seed();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, songIntent(101)).setup();
        MainActivity activity = controller.get();
        WebView web = activity.wvContent;

        activity.btnPlay.performClick();
        new MyWebView(activity).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(R.drawable.ic_play, shadowOf(activity.btnPlay.getDrawable()).getCreatedFromResId());

        activity.btnPlay.performClick();
        idleFor(500);
        // Once the activity is paused, stopped and destroyed, further looper time must not move
        // the view.
        controller.pause().stop().destroy();
        int scrolled = web.getScrollY();
        idleFor(500);
        assertEquals(scrolled, web.getScrollY());
    }

    /**
     * Song 102 opens at speed position 2. A selection made before any user interaction is not
     * written to SNG_TIME_GAP. After onUserInteraction the next pick is stored, and a fresh open
     * restores it.
     */
    @Test
    public void storesOnlyTheSpeedTheUserPicksAndRestoresIt() throws Exception {
        seed();
        MainActivity activity = openSong(songIntent(102));
        assertEquals(2, activity.spPlaySpeed.getSelectedItemPosition());

        activity.spPlaySpeed.setSelection(5);
        // Runs the spinner's posted selection callback before the database is read.
        idleFor(100);
        assertEquals(2, db.getSongs(102, -1).get(0).getSNG_TIME_GAP());

        activity.onUserInteraction();
        activity.spPlaySpeed.setSelection(7);
        idleFor(100);
        assertEquals(7, db.getSongs(102, -1).get(0).getSNG_TIME_GAP());
        assertEquals(7, openSong(songIntent(102)).spPlaySpeed.getSelectedItemPosition());
    }

    /**
     * Fit screen reloads the chords without the viewport meta tag and reveals the save button. A
     * second tap reloads them with the viewport again.
     */
    @Test
    public void fitScreenTogglesTheFullViewPageAndShowsSave() throws Exception {
        seed();
        MainActivity activity = openSong(songIntent(101));
        assertEquals(View.GONE, activity.btnSaveWeb.getVisibility());

        activity.btnFitScreen.performClick();
        assertFalse(page(activity).getLastLoadDataWithBaseURL().data.contains("viewport"));
        assertEquals(View.VISIBLE, activity.btnSaveWeb.getVisibility());

        activity.btnFitScreen.performClick();
        assertTrue(page(activity).getLastLoadDataWithBaseURL().data.contains("viewport"));
    }

    @Test
    @Config(shadows = RenderingWebView.class)
    public void savesTheChordsImageAtOnceWithNoAd() throws Exception {
        seed();
        MainActivity activity = openSong(songIntent(101));

        activity.btnSaveWeb.performClick();

        File image = new File(Environment.getExternalStorageDirectory(), "LKLyrics/Mal Pipila - F.png");
        assertTrue(image.length() > 0);
        assertEquals("Lyrics downloaded to LKLyrics folder in File Manager", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savesAWebPageWithTheTypedTitleOrCancels() throws Exception {
        // A webUrl extra loads that address instead of a song, hides fit screen and shows save.
        MainActivity activity = openSong(new Intent(app, MainActivity.class).putExtra("webUrl", "http://localhost/chords"));
        assertEquals("http://localhost/chords", page(activity).getLastLoadedUrl());
        assertEquals(View.GONE, activity.btnFitScreen.getVisibility());
        assertEquals(View.VISIBLE, activity.btnSaveWeb.getVisibility());

        activity.btnSaveWeb.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the title dialog and adds no saved row; Save stores the URL with the typed
        // title.
        dialog.findViewById(R.id.btnDgCancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(db.getWebSaved(-1).isEmpty());

        activity.btnSaveWeb.performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etDgTitle)).setText("Chords site");
        dialog.findViewById(R.id.btnDgSave).performClick();
        assertFalse(dialog.isShowing());
        List<WebDTO> saved = db.getWebSaved(-1);
        assertEquals(1, saved.size());
        assertEquals("http://localhost/chords", saved.get(0).getWEB_URL());
        assertEquals("Chords site", saved.get(0).getWEB_TITLE());
        assertEquals("Added to Web Saved list", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Page scripts reach Java through the interface registered as "Android". It returns an asset's
     * text, or null when the asset does not exist.
     */
    @Test
    public void pageScriptsReadAssetsThroughTheRegisteredInterface() throws Exception {
        seed();
        MainActivity activity = openSong(songIntent(101));
        JavaScriptInterface js = (JavaScriptInterface) page(activity).getJavascriptInterface("Android");

        assertTrue(js.getFileContents("js/jquery.transposer.css").contains(".transpose-keys a.selected {\n"));
        assertNull(js.getFileContents("js/missing.css"));
    }

    /**
     * Each case pairs an opening intent with the backNavigationVal and artID the selector must
     * get. All songs sends -2, favourite and sub-category send artist 1, and saved web and a plain
     * web page send -1.
     */
    @Test
    public void backByButtonOrSystemOpensTheListTheSongCameFrom() throws Exception {
        seed();
        Intent web = new Intent(app, MainActivity.class).putExtra("webUrl", "http://localhost/chords");
        Object[][] cases = {
                {songIntent(101).putExtra("allSongs", true), "allSongs", -2},
                {songIntent(101).putExtra("favorite", "favorite"), "favorite", 1L},
                {songIntent(101), "subCategory", 1L},
                {new Intent(web).putExtra("backNavigation", "savedWeb"), "savedWeb", -1},
                {web, "", -1},
        };
        for (Object[] c : cases) {
            for (boolean button : new boolean[]{true, false}) {
                // Each case runs twice, once through the back button and once through system back,
                // and both paths must start the same intent and finish.
                MainActivity activity = openSong((Intent) c[0]);
                if (button) {
                    activity.btnBack.performClick();
                } else {
                    activity.onBackPressed();
                }
                Intent back = shadowOf(activity).getNextStartedActivity();
                assertEquals(MainSelectorActivity.class.getName(), back.getComponent().getClassName());
                assertEquals(c[1], back.getStringExtra("backNavigationVal"));
                // The extra is compared as an object, so its type counts too: the int -1 and -2
                // cases must not arrive as longs, and artist 1 must arrive as a long.
                assertEquals(c[2], back.getExtras().get("artID"));
                assertTrue(activity.isFinishing());
            }
        }
    }
}
