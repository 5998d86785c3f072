/*
 * Gives each subclass a fresh Application and DatabaseHandler before every test, plus helpers that
 * drive activities and wait on the main looper. resetApp runs first and points every service URL
 * at a closed local port. seed then stores two artists and three songs. waitFor polls a condition
 * while idling the main looper so that work posted from background tasks can finish. openSelector,
 * waitForScreen and titles build on it to read the list a MainSelectorActivity shows.
 */
package app.ralrarix.ultra.lyricslk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.ralrarix.ultra.lyricslk.activities.MainActivity;
import app.ralrarix.ultra.lyricslk.activities.MainSelectorActivity;
import app.ralrarix.ultra.lyricslk.database.DatabaseHandler;
import app.ralrarix.ultra.lyricslk.dto.ArtistDTO;
import app.ralrarix.ultra.lyricslk.dto.ListDTO;
import app.ralrarix.ultra.lyricslk.dto.SongDTO;
import app.ralrarix.ultra.lyricslk.util.CommonUtil;
import app.ralrarix.ultra.lyricslk.util.Constants;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the app's tests share: a seeded database, waiting for tasks, and the screens' rows. */
public abstract class AppTestBase {
    /**
     * Stored as the first artist's ART_IMAGE_STRING in seed, so that artist's row has a non-empty
     * image string.
     */
    protected static final String IMAGE = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAGUlEQVQoz2PUqzViIAUwk"
            + "aR6VMOohiGlAQDXQAD9BN705gAAAABJRU5ErkJggg==";
    protected Application app;
    protected DatabaseHandler db;

    @Before
    public void resetApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        db = new DatabaseHandler(app);
        db.createDataBase();
        // Statics outlive a test. A closed loopback port stands for the service unless a test starts one.
        CommonUtil.isAppUpdateChecked = true;
        Constants.CHECK_UPDATE_SEQ = "http://127.0.0.1:1" + URI.create(Constants.CHECK_UPDATE_SEQ).getPath();
        Constants.MAIN_SERVICE_URL = "http://127.0.0.1:1" + URI.create(Constants.MAIN_SERVICE_URL).getPath();
        Constants.GET_CHORD_UPDATE = "http://127.0.0.1:1" + URI.create(Constants.GET_CHORD_UPDATE).getPath();
    }

    /** Two artists: Amara (songs 101 in G and 102 in Am, time gap 2) and Nimal (song 201). */
    protected void seed() {
        db.saveArtist(new ArtistDTO(1, "Amara Perera - Amara", 1, "", "", "", null, IMAGE, 0));
        db.saveArtist(new ArtistDTO(2, "Nimal Silva - Nimal", 1, "", "", "", null, null, 0));
        // Songs 101 and 102 carry artist 1 and song 201 carries artist 2, matching the artist ids
        // saved above.
        db.saveSongs(Arrays.asList(
                new SongDTO(101, "Mal Pipila - Flowers Bloom", 1, "", 1, "G", "", 0, "(G)   (C)\nMal pipila", 0),
                new SongDTO(102, "Sanda Eliya - Moonlight", 1, "", 1, "Am", "", 2, "(Am)  (Dm)\nSanda eliya", 0),
                new SongDTO(201, "Gaga Iwure - River Bank", 1, "", 2, "D", "", 0, "(D)   (A)\nGaga iwure", 0)));
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Checks once before sleeping, so a condition that already holds costs no wait.
        boolean isDone = done.getAsBoolean();
        // Up to 1000 rounds of 10 ms, about 10 seconds, idling the main looper before each new
        // check.
        for (int i = 0; i < 1000 && !isDone; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            isDone = done.getAsBoolean();
        }
        // Fails the test with "timed out" when the condition never held.
        assertTrue("timed out", isDone);
    }

    /**
     * Carries only sngID, with none of the extras that the all-songs or favourites screens add.
     */
    protected Intent songIntent(long sngID) {
        return new Intent(app, MainActivity.class).putExtra("sngID", sngID);
    }

    protected static MainActivity openSong(Intent intent) {
        // setup drives the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The launcher as the intent opens it, once the list screen numbered screen shows. */
    protected MainSelectorActivity openSelector(Intent intent, int screen) throws InterruptedException {
        MainSelectorActivity selector = Robolectric.buildActivity(MainSelectorActivity.class, intent).setup().get();
        waitForScreen(selector, screen);
        return selector;
    }

    protected static ListView waitForScreen(MainSelectorActivity selector, int screen) throws InterruptedException {
        waitFor(() -> {
            Fragment fragment = selector.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            // The view check matters because a fragment is findable before its onCreateView has
            // run. The screen check means a fragment still showing an earlier screen doesn't
            // count.
            return fragment != null && fragment.getView() != null && fragment.getArguments().getInt("screen") == screen;
        });
        return list(selector);
    }

    /**
     * Finds the ListView of whichever fragment currently fills the content frame.
     */
    protected static ListView list(Activity selector) {
        return (ListView) selector.findViewById(R.id.lvItems);
    }

    /**
     * Titles come in adapter order, the order load added the rows.
     */
    protected static List<String> titles(Activity selector) {
        ListView list = list(selector);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(((ListDTO) list.getItemAtPosition(i)).getTitle());
        }
        return titles;
    }

    protected static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand the intent out. getNextStartedActivity
        // removes the intent it returns, so each call yields a later start.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
