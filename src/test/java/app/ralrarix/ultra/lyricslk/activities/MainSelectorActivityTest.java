/*
 * Exercises MainSelectorActivity, the list screen with a drawer, against songs seeded before each
 * test. Each test opens it on one of MainListFragment's screens, sometimes through the back intent
 * MainActivity sends. It then drives the list, search box, letter spinner, drawer or long presses.
 * It checks row titles, row views, database rows, dialogs, or the next intent started.
 */
package app.ralrarix.ultra.lyricslk.activities;

import static app.ralrarix.ultra.lyricslk.fragments.MainListFragment.ALL_SONGS;
import static app.ralrarix.ultra.lyricslk.fragments.MainListFragment.ARTISTS;
import static app.ralrarix.ultra.lyricslk.fragments.MainListFragment.ARTIST_SONGS;
import static app.ralrarix.ultra.lyricslk.fragments.MainListFragment.FAVOURITES;
import static app.ralrarix.ultra.lyricslk.fragments.MainListFragment.SAVED_WEB;
import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.ralrarix.ultra.lyricslk.AppTestBase;
import app.ralrarix.ultra.lyricslk.R;
import app.ralrarix.ultra.lyricslk.database.DatabaseHandler;
import app.ralrarix.ultra.lyricslk.dto.WebDTO;

@RunWith(RobolectricTestRunner.class)
public class MainSelectorActivityTest extends AppTestBase {

    @Before
    public void seedSongs() {
        seed();
    }

    /**
     * Opens with no extras, which lands on the artists screen.
     */
    private MainSelectorActivity launch() throws InterruptedException {
        return openSelector(new Intent(app, MainSelectorActivity.class), ARTISTS);
    }

    /**
     * Builds the intent MainActivity sends when going back, naming the list to return to; artID is
     * added by each caller.
     */
    private Intent back(String backNavigationVal) {
        return new Intent(app, MainSelectorActivity.class).putExtra("backNavigationVal", backNavigationVal);
    }

    /**
     * Asks the adapter for a fresh row with no recycled view, so the row reflects the data at the
     * moment of the call.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Calls the long-click listener directly with a null view and id 0; only the position is
     * meaningful here.
     */
    private static void longPress(MainSelectorActivity selector, int position) {
        ListView list = list(selector);
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
    }

    /**
     * Clicks the drawer row at that position; the tests pass the screen constants as positions,
     * and waitForScreen then expects the same constant.
     */
    private static void drawer(MainSelectorActivity selector, int item) {
        ((ListView) selector.findViewById(R.id.lvDrawer)).performItemClick(null, item, 0);
    }

    /**
     * Amara has two songs, an empty star since she is not a favourite, and a picture, while
     * Nimal's image has no bitmap. Tapping Amara lists her two songs.
     */
    @Test
    public void artistsShowSongCountPictureAndMarkAndOpenTheirSongs() throws Exception {
        MainSelectorActivity selector = launch();
        ListView list = list(selector);
        assertEquals(asList("Amara Perera - Amara", "Nimal Silva - Nimal"), titles(selector));
        View amara = row(list, 0);
        assertEquals("Songs -: 2", ((TextView) amara.findViewById(R.id.tvSubTitle)).getText().toString());
        assertEquals("\u2606", ((TextView) amara.findViewById(R.id.tvFavorite)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) amara.findViewById(R.id.ivImage)).getDrawable()).getBitmap());
        assertNull(((BitmapDrawable) ((ImageView) row(list, 1).findViewById(R.id.ivImage)).getDrawable()).getBitmap());

        list.performItemClick(null, 0, 0);
        waitForScreen(selector, ARTIST_SONGS);
        assertEquals(asList("Mal Pipila - Flowers Bloom", "Sanda Eliya - Moonlight"), titles(selector));
        assertEquals("Songs -: 1", db.getArtists(2, 0, 0).get(0).getSubTitle());
    }

    /**
     * Marking the stored database as version 14 and closing it makes the next start replace it.
     * Afterwards a new handler finds none of the seeded artists.
     */
    @Test
    public void anOlderDatabaseIsReplacedByTheShippedOneAtStart() throws Exception {
        db.getWritableDatabase().setVersion(14);
        db.close();
        launch();
        assertTrue(new DatabaseHandler(app).getArtists(-1).isEmpty());
    }

    /**
     * In all songs, row 1 is Mal Pipila, song 101. Tapping it shows a loading dialog and starts
     * MainActivity with sngID and allSongs, and the dialog closes only once that activity opens.
     */
    @Test
    public void aTappedSongOpensInMainActivityWhichStopsTheLoadingBar() throws Exception {
        MainSelectorActivity selector = openSelector(back("allSongs").putExtra("artID", -2), ALL_SONGS);
        assertEquals(asList("Gaga Iwure - River Bank", "Mal Pipila - Flowers Bloom", "Sanda Eliya - Moonlight"), titles(selector));

        list(selector).performItemClick(null, 1, 0);
        Dialog loading = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(loading.isShowing());
        Intent song = nextStarted(selector);
        assertEquals(101, song.getLongExtra("sngID", -1));
        assertTrue(song.getBooleanExtra("allSongs", false));

        Thread.sleep(100); // the new activity starts a while after the tap
        shadowOf(Looper.getMainLooper()).idle();
        openSong(song);
        waitFor(() -> !loading.isShowing());
    }

    /**
     * Text matching ignores case and matches inside a title, so "silva" finds Nimal Silva. The
     * letter spinner matches the start of a title.
     */
    @Test
    public void searchFiltersByTextAndFirstLetter() throws Exception {
        MainSelectorActivity selector = launch();
        EditText search = (EditText) selector.findViewById(R.id.etSearch);
        Spinner letter = (Spinner) selector.findViewById(R.id.spLetter);
        search.setText("silva");
        assertEquals(asList("Nimal Silva - Nimal"), titles(selector));
        letter.setSelection(1); // A: the name's start
        waitFor(() -> titles(selector).isEmpty());
        search.setText("");
        assertEquals(asList("Amara Perera - Amara"), titles(selector)); // A: the start of the part after '-'

        drawer(selector, ALL_SONGS);
        waitForScreen(selector, ALL_SONGS);
        search = (EditText) selector.findViewById(R.id.etSearch);
        letter = (Spinner) selector.findViewById(R.id.spLetter);
        // "a" with M leaves only Mal Pipila. Clearing the text lets Moonlight match on its part
        // after the dash, while Mal Pipila drops out.
        search.setText("a");
        letter.setSelection(13); // M
        waitFor(() -> titles(selector).equals(asList("Mal Pipila - Flowers Bloom")));
        search.setText("");
        assertEquals(asList("Sanda Eliya - Moonlight"), titles(selector));
    }

    /**
     * A long press on an artist fills its star and one on the first song marks that song, so
     * favourites lists both. A long press there removes the row at once, and tapping the remaining
     * song opens 201 with the favorite extra.
     */
    @Test
    public void aLongPressTogglesFavouritesThatTheirScreenLists() throws Exception {
        MainSelectorActivity selector = launch();
        longPress(selector, 0);
        assertEquals("\u2605", ((TextView) row(list(selector), 0).findViewById(R.id.tvFavorite)).getText().toString());
        drawer(selector, ALL_SONGS);
        waitForScreen(selector, ALL_SONGS);
        longPress(selector, 0);

        drawer(selector, FAVOURITES);
        waitForScreen(selector, FAVOURITES);
        assertEquals(asList("Amara Perera - Amara", "Gaga Iwure - River Bank"), titles(selector));
        longPress(selector, 0);
        assertEquals(asList("Gaga Iwure - River Bank"), titles(selector));

        list(selector).performItemClick(null, 0, 0);
        Intent song = nextStarted(selector);
        assertEquals(201, song.getLongExtra("sngID", -1));
        assertEquals("favorite", song.getStringExtra("favorite"));
    }

    /**
     * A saved page opens with backNavigation "savedWeb", a long press deletes it from the list and
     * the database, and the URL box opens any address without that extra.
     */
    @Test
    public void savedWebPagesOpenAndDeleteAndTheUrlBoxOpensAnyPage() throws Exception {
        WebDTO page = new WebDTO();
        page.setWEB_URL("http://localhost/chords");
        page.setWEB_TITLE("Chords site");
        db.saveWeb(asList(page));
        MainSelectorActivity selector = openSelector(back("savedWeb").putExtra("artID", -1), SAVED_WEB);
        assertEquals(asList("Chords site"), titles(selector));

        list(selector).performItemClick(null, 0, 0);
        Intent opened = nextStarted(selector);
        assertEquals("http://localhost/chords", opened.getStringExtra("webUrl"));
        assertEquals("savedWeb", opened.getStringExtra("backNavigation"));

        longPress(selector, 0);
        assertEquals(emptyList(), titles(selector));
        assertTrue(db.getWebSaved(-1).isEmpty());

        ((EditText) selector.findViewById(R.id.etUrl)).setText("http://localhost/other");
        selector.findViewById(R.id.btnOpenUrl).performClick();
        opened = nextStarted(selector);
        assertEquals("http://localhost/other", opened.getStringExtra("webUrl"));
        assertNull(opened.getStringExtra("backNavigation"));
    }

    /**
     * Song 102 is marked a favourite first so the favourites screen has one row. Each case gives
     * the back intent, the screen it must open and that screen's row count.
     */
    @Test
    public void backNavigationShowsTheListMainActivityCameFrom() throws Exception {
        db.updateSongsFavorite(102, 1);
        Object[][] cases = {
                {back("allSongs").putExtra("artID", -2), ALL_SONGS, 3},
                {back("favorite").putExtra("artID", 1L), FAVOURITES, 1},
                {back("savedWeb").putExtra("artID", -1), SAVED_WEB, 0},
                {back("subCategory").putExtra("artID", 2L), ARTIST_SONGS, 1},
                {back("").putExtra("artID", -1), ARTISTS, 2},
        };
        for (Object[] c : cases) {
            MainSelectorActivity selector = openSelector((Intent) c[0], (Integer) c[1]);
            assertEquals(c[2], list(selector).getCount());
        }
    }

    /**
     * Every drawer switch shows a loading dialog that must close once the new screen is up, and
     * the last item returns to the artists.
     */
    @Test
    public void drawerItemsSwitchScreensAndTheLoadingDialogCloses() throws Exception {
        MainSelectorActivity selector = launch();
        for (int item : new int[]{ALL_SONGS, FAVOURITES, SAVED_WEB, ARTISTS}) {
            drawer(selector, item);
            Dialog loading = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(loading.isShowing());
            waitForScreen(selector, item);
            waitFor(() -> !loading.isShowing());
        }
    }
}
