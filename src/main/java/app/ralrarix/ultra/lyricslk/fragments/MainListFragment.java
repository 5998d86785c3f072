/*
 * Shows one of five lists, chosen by the screen number that newInstance stores and onCreate reads.
 * Each change of search text, letter or favourite calls load, which clears the shared rows list,
 * refills it from DatabaseHandler and tells the adapter to redraw. open handles a click: an artist
 * swaps in a new fragment for that artist's songs, and a song or saved page starts MainActivity
 * with extras naming the item. onCreateView must run before load, because load reads the search
 * box and letter spinner that onCreateView finds.
 */
package app.ralrarix.ultra.lyricslk.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.ralrarix.ultra.lyricslk.R;
import app.ralrarix.ultra.lyricslk.activities.MainActivity;
import app.ralrarix.ultra.lyricslk.database.DatabaseHandler;
import app.ralrarix.ultra.lyricslk.dto.ListDTO;
import app.ralrarix.ultra.lyricslk.dto.SongDTO;
import app.ralrarix.ultra.lyricslk.dto.WebDTO;
import app.ralrarix.ultra.lyricslk.util.CommonUtil;
import app.ralrarix.ultra.lyricslk.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * The one list screen of MainSelectorActivity: artists, an artist's songs, all songs, favourite
 * artists and songs, or saved web pages, with a search box and a first-letter filter.
 */
public class MainListFragment extends Fragment {

    /**
     * The first four numbers are also the drawer positions in MainSelectorActivity. ARTIST_SONGS
     * has no drawer item and is reached only by opening an artist.
     */
    public static final int ARTISTS = 0;
    public static final int ALL_SONGS = 1;
    public static final int FAVOURITES = 2;
    public static final int SAVED_WEB = 3;
    public static final int ARTIST_SONGS = 4;

    int screen;
    long artID;
    DatabaseHandler databaseHandler;
    EditText etSearch;
    Spinner spLetter;
    /**
     * This list object backs the adapter, so load must change it in place and then call
     * notifyDataSetChanged; assigning a new list would leave the adapter drawing the old one.
     */
    List<ListDTO> rows = new ArrayList<>();
    ArrayAdapter<ListDTO> adapter;

    /**
     * Arguments go in a Bundle rather than fields, so the screen and artist are still there when
     * the system recreates the fragment.
     */
    public static MainListFragment newInstance(int screen, long artID) {
        MainListFragment fragment = new MainListFragment();
        Bundle args = new Bundle();
        args.putInt("screen", screen);
        args.putLong("artID", artID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes the loading dialog of CommonUtil.startMainNavProgressBar.
        CommonUtil.stopProgressBar();
        screen = getArguments().getInt("screen");
        artID = getArguments().getLong("artID");
        databaseHandler = new DatabaseHandler(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // Saved pages hide the search row and show the URL box; every other screen hides the URL
        // box.
        view.findViewById(screen == SAVED_WEB ? R.id.linSearch : R.id.linUrl).setVisibility(View.GONE);

        etSearch = view.findViewById(R.id.etSearch);
        spLetter = view.findViewById(R.id.spLetter);
        final EditText etUrl = view.findViewById(R.id.etUrl);
        ListView lvItems = view.findViewById(R.id.lvItems);

        adapter = new ArrayAdapter<ListDTO>(getActivity(), R.layout.list_row, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses convertView when the list offers one. Because every view is set again on
                // each call, a reused row never keeps an earlier item's text, picture or star.
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.list_row, parent, false);
                ListDTO item = getItem(position);
                ((TextView) row.findViewById(R.id.tvTitle)).setText(item.getTitle());
                ((TextView) row.findViewById(R.id.tvSubTitle)).setText(item.getSubTitle());
                // Only a non-null, non-empty string is decoded. Saved-page and song rows carry
                // null, so their image is cleared to nothing.
                String image = item.getImageString();
                ((ImageView) row.findViewById(R.id.ivImage)).setImageBitmap(
                        image != null && !image.isEmpty() ? CommonUtil.getImage(image) : null);
                ((TextView) row.findViewById(R.id.tvFavorite)).setText(
                        screen == SAVED_WEB ? "" : item.getFavorite() == 1 ? "\u2605" : "\u2606");
                return row;
            }
        };
        lvItems.setAdapter(adapter);

        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(rows.get(position));
            }
        });
        lvItems.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A saved page is deleted. An artist or song has its favourite flipped: 1 becomes
                // 0, and 0 or any other value becomes 1. load then redraws the list, and returning
                // true keeps a plain click from following.
                ListDTO row = rows.get(position);
                if (screen == SAVED_WEB) {
                    databaseHandler.deleteWebSaved(row.getId());
                } else if (Constants.listArtistType.equals(row.getType())) {
                    databaseHandler.updateArtistFavorite(row.getId(), row.getFavorite() == 1 ? 0 : 1);
                } else {
                    databaseHandler.updateSongsFavorite(row.getId(), row.getFavorite() == 1 ? 0 : 1);
                }
                load();
                return true;
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the list is queried again on each keystroke.
                load();
            }
        });
        spLetter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                load();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        view.findViewById(R.id.btnOpenUrl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebPage(etUrl.getText().toString().trim(), null);
            }
        });

        // Fills the list once the views and the adapter exist.
        load();
        return view;
    }

    /** Fills the list from the database with the search text and the chosen letter ("All" or A-Z). */
    void load() {
        // Trimmed, so text of spaces only counts as no search.
        String search = etSearch.getText().toString().trim();
        String letter = spLetter.getSelectedItem().toString();
        boolean isFavourite = screen == FAVOURITES;
        rows.clear();
        // Saved pages ignore both the search text and the letter.
        if (screen == SAVED_WEB) {
            for (WebDTO webDTO : databaseHandler.getWebSaved(-1)) {
                rows.add(new ListDTO(webDTO.getWEB_TITLE(), webDTO.getWEB_URL(), webDTO.getWEB_ID(), null, null, null, 0));
            }
        }
        // Picks one of three queries. With no text and "All", it loads every artist (or every
        // favourite artist). With no text and a letter such as "B", it filters by that first
        // letter. With text, it runs a search that also passes the letter. The favourites screen
        // gets its artists here and its songs below, so artists come first.
        if (screen == ARTISTS || isFavourite) {
            if (search.isEmpty() && letter.equals("All")) {
                rows.addAll(isFavourite ? databaseHandler.searchArtists("", true, letter) : databaseHandler.getArtists(-1, 0, 0));
            } else if (search.isEmpty()) {
                rows.addAll(databaseHandler.searchArtistsFromFirstChar(letter, isFavourite));
            } else {
                rows.addAll(databaseHandler.searchArtists(search, isFavourite, letter));
            }
        }
        if (screen == ALL_SONGS || screen == ARTIST_SONGS || isFavourite) {
            // -3 stands for songs of any artist.
            Long artistID = screen == ARTIST_SONGS ? artID : -3;
            List<SongDTO> songs;
            if (search.isEmpty() && letter.equals("All")) {
                // With no filter the favourites screen searches with empty text and the favourite
                // flag, and the song screens read getSongs with artID.
                songs = isFavourite ? databaseHandler.searchSongs("", artistID, true, letter)
                        : databaseHandler.getSongs(-1, artID);
            } else if (search.isEmpty()) {
                songs = databaseHandler.searchSongsFromFirstChar(letter, artistID, isFavourite);
            } else {
                songs = databaseHandler.searchSongs(search, artistID, isFavourite, letter);
            }
            for (SongDTO songDTO : songs) {
                // Song rows get an empty subtitle, no image and the song type, so a later click
                // opens the song rather than an artist.
                rows.add(new ListDTO(songDTO.getSNG_NAME(), "", songDTO.getSNG_ID(), Constants.listSongType, null, null,
                        songDTO.getSNG_FAVORITE()));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * An artist click replaces this fragment through startMainNavProgressBar, whose loading dialog
     * the new fragment's onCreate closes. A song click always sends sngID, adds allSongs=true from
     * ALL_SONGS or favorite="favorite" from FAVOURITES, and adds neither from ARTIST_SONGS.
     */
    void open(ListDTO row) {
        if (screen == SAVED_WEB) {
            openWebPage(row.getSubTitle(), "savedWeb");
        } else if (Constants.listArtistType.equals(row.getType())) {
            CommonUtil.startMainNavProgressBar(getActivity(), newInstance(ARTIST_SONGS, row.getId()),
                    (AppCompatActivity) getActivity());
        } else {
            CommonUtil.startOtherProgressBar(getActivity());
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("sngID", row.getId());
            if (screen == ALL_SONGS) {
                intent.putExtra("allSongs", true);
            } else if (screen == FAVOURITES) {
                intent.putExtra("favorite", "favorite");
            }
            startActivity(intent);
        }
    }

    /**
     * backNavigation is null when the URL comes from the URL box and "savedWeb" when it comes from
     * a saved page. The URL is passed on even when empty.
     */
    void openWebPage(String url, String backNavigation) {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("webUrl", url);
        intent.putExtra("backNavigation", backNavigation);
        startActivity(intent);
    }
}
