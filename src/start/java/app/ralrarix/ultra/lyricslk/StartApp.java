/*
 * Runs the app end to end under Robolectric with a local lyrics service that serves
 * stubs/webservice/catalogue.json and is set up through pointAppAtMe before any activity is built.
 * The launcher's first start finds no artists and downloads the catalogue. The intent that first
 * start launches then opens a second launcher. From there the run prints the artist list, opens
 * the first artist's songs and then that artist's first song, and prints the song's name, its
 * artist and the HTML loaded into its web view. The service is stopped even when a step throws.
 */
package app.ralrarix.ultra.lyricslk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import app.ralrarix.ultra.lyricslk.activities.MainActivity;
import app.ralrarix.ultra.lyricslk.activities.MainSelectorActivity;
import app.ralrarix.ultra.lyricslk.dto.ListDTO;
import lyricsservice.LyricsServiceStandIn;

import java.io.File;

/**
 * The start command: launches MainSelectorActivity under Robolectric as a user would start the app,
 * with the web service stand-in serving its sample catalogue, and prints what the screens show.
 * It asserts nothing; the test command does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The path is relative to the working directory the run starts in.
        LyricsServiceStandIn service = new LyricsServiceStandIn(new File("stubs/webservice/catalogue.json"));
        service.pointAppAtMe();
        try {
            Activity launcher = Robolectric.buildActivity(MainSelectorActivity.class).setup().get();
            // Read right after setup, before the download has had time to finish.
            System.out.println("First start: " + ((TextView) launcher.findViewById(R.id.tvInfo)).getText());
            // Polls for up to 500 rounds of 20 ms, about 10 seconds, before giving up.
            Intent next = waitForStart(launcher);
            MainSelectorActivity selector = Robolectric.buildActivity(MainSelectorActivity.class, next).setup().get();
            ListView list = printList(selector, "Artists");

            // Clicks row 0, the first artist, which replaces the list fragment inside the same
            // activity.
            list.performItemClick(null, 0, 0);
            printList(selector, "Songs of " + ((ListDTO) list.getItemAtPosition(0)).getTitle().trim());

            // The artist's songs come in a new fragment with its own ListView, so the list is
            // looked up again.
            list = (ListView) selector.findViewById(R.id.lvItems);
            list.performItemClick(null, 0, 0);
            MainActivity song = Robolectric.buildActivity(MainActivity.class, waitForStart(selector)).setup().get();
            System.out.println("Song page: " + ((TextView) song.findViewById(R.id.tvSongName)).getText()
                    + " by " + ((TextView) song.findViewById(R.id.tvArtistName)).getText());
            // The shadow records the last loadDataWithBaseURL call, and its data is the page text
            // the song screen built.
            ShadowWebView page = shadowOf((android.webkit.WebView) song.findViewById(R.id.web_view));
            System.out.println(page.getLastLoadDataWithBaseURL().data);
        } finally {
            service.stop();
        }
    }

    /**
     * Gives tasks and fragment changes a fixed time to finish: 100 rounds of idling the main
     * looper with 20 ms sleeps, about 2 seconds. It waits on no condition, so slower work may not
     * show yet.
     */
    private static ListView printList(FragmentActivity activity, String title) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        ListView list = (ListView) activity.findViewById(R.id.lvItems);
        System.out.println(title + ":");
        for (int i = 0; i < list.getCount(); i++) {
            ListDTO row = (ListDTO) list.getItemAtPosition(i);
            System.out.println("  " + row.getTitle() + "  " + row.getSubTitle() + (row.getFavorite() == 1 ? "  *" : ""));
        }
        return list;
    }

    /**
     * Returns the first intent the activity starts. The same loop idles the main looper so that
     * posted work can reach startActivity.
     */
    private static Intent waitForStart(Activity activity) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        throw new IllegalStateException("no activity was started");
    }
}
