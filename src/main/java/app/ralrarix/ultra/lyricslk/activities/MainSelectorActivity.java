package app.ralrarix.ultra.lyricslk.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.ralrarix.ultra.lyricslk.R;
import app.ralrarix.ultra.lyricslk.database.DatabaseHandler;
import app.ralrarix.ultra.lyricslk.fragments.MainListFragment;
import app.ralrarix.ultra.lyricslk.util.CommonUtil;

import java.io.IOException;

/**
 * The launcher: a drawer over one list screen (artists, songs, favourites, saved web pages). It
 * copies the shipped database on first start, downloads the songs when there are none yet and
 * checks for new songs once per app run. MainActivity comes back here with backNavigationVal and
 * artID, and the same list is shown again.
 */
public class MainSelectorActivity extends AppCompatActivity {

    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    DatabaseHandler databaseHandler;
    TextView tvInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_selector);

        tvInfo = findViewById(R.id.tvInfo);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ListView lvDrawer = findViewById(R.id.lvDrawer);
        lvDrawer.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.drawer_items)));
        lvDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The items are the four list screens, in MainListFragment's screen order, then
                // "Check for new songs".
                if (position == MainListFragment.SAVED_WEB + 1) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                    CommonUtil.executeServiceTask(true, MainSelectorActivity.this, databaseHandler,
                            getSupportFragmentManager().findFragmentById(R.id.content_frame), null);
                } else {
                    CommonUtil.startMainNavProgressBar(MainSelectorActivity.this,
                            MainListFragment.newInstance(position, -1), MainSelectorActivity.this);
                }
            }
        });

        databaseHandler = new DatabaseHandler(this);
        try {
            databaseHandler.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Fragment fragment = getBackNavigationFragment();
        CommonUtil.startMainNavProgressBar(this, fragment, this);

        if (databaseHandler.getArtistsSize() == 0) {
            CommonUtil.executeServiceTask(true, this, databaseHandler, fragment, tvInfo);
        } else if (!CommonUtil.isAppUpdateChecked) {
            CommonUtil.isAppUpdateChecked = true;
            CommonUtil.executeServiceTask(false, this, databaseHandler, fragment, null);
        }
    }

    /**
     * The list that MainActivity's back navigation asks for; the artists when none. artID comes as
     * an int for -1 and -2 and as a long for an artist.
     */
    private Fragment getBackNavigationFragment() {
        String backNavigationVal = getIntent().getStringExtra("backNavigationVal");
        if ("allSongs".equals(backNavigationVal)) {
            return MainListFragment.newInstance(MainListFragment.ALL_SONGS, -1);
        } else if ("favorite".equals(backNavigationVal)) {
            return MainListFragment.newInstance(MainListFragment.FAVOURITES, -1);
        } else if ("savedWeb".equals(backNavigationVal)) {
            return MainListFragment.newInstance(MainListFragment.SAVED_WEB, -1);
        } else if ("subCategory".equals(backNavigationVal)) {
            Number artID = (Number) getIntent().getExtras().get("artID");
            return MainListFragment.newInstance(MainListFragment.ARTIST_SONGS, artID.longValue());
        }
        return MainListFragment.newInstance(MainListFragment.ARTISTS, -1);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
