/*
 * Shows one song's chords, or a web page, in a web view that can scroll itself. onCreate reads the
 * intent extras and loads the song and its artist from DatabaseHandler. It then wraps the stored
 * chords in an HTML page that uses the jQuery transposer assets, or it loads webUrl directly.
 * play, pause and stop drive a CountDownTimer that scrolls the view, and MyWebView's touch handler
 * also calls pause and sets isPlay. Saving either stores the URL with a title or renders the page
 * to a PNG, after a rewarded ad when one has loaded. Back navigation returns to
 * MainSelectorActivity, with extras chosen from how this activity was opened.
 */
package app.ralrarix.ultra.lyricslk.activities;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.ralrarix.ultra.lyricslk.MyWebView;
import app.ralrarix.ultra.lyricslk.R;
import app.ralrarix.ultra.lyricslk.database.DatabaseHandler;
import app.ralrarix.ultra.lyricslk.dto.ArtistDTO;
import app.ralrarix.ultra.lyricslk.dto.SongDTO;
import app.ralrarix.ultra.lyricslk.dto.WebDTO;
import app.ralrarix.ultra.lyricslk.util.CommonUtil;
import app.ralrarix.ultra.lyricslk.util.Constants;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    LinearLayout LinContent;
    public ImageButton btnBack, btnPause, btnStop, btnPlay, btnSaveWeb, btnFitScreen;
    MyWebView wvContent;
    TextView tvArtistName, tvSongName;
    Spinner spPlaySpeed;
    Bitmap bitmapScreenShot;

    List<SongDTO> songDTOList;
    DatabaseHandler databaseHandler;
    CountDownTimer countDownTimer;

    /**
     * Next vertical position the timer scrolls to. stop resets it to 0, and so does reaching the
     * end of the page.
     */
    int scrollIndex = 0;
    int webViewHeight = 0;
    /**
     * True means the play button shows the play icon and the next press starts scrolling.
     * MyWebView sets it back to true on any touch.
     */
    public boolean isPlay = true;
    /**
     * songHtml holds the page with a viewport tag and songFullViewHtml the same page without it.
     * The fit-screen button switches between the two.
     */
    String songHtml = "", songFullViewHtml = "";
    long artID = 0;
    String artistName = "";
    String songName = "";
    String webUrl = null;
    String backNavigation = null;
    /**
     * Replaced by the song's SNG_TEMP1 when a song is found. It is written into the pre element's
     * data-key attribute, which the transposer script reads.
     */
    String key = "C";
    boolean isAllSongs = false;
    String favorite = "";
    /**
     * Set only when a page finishes loading. saveChordsToPhone does nothing while it is still
     * null.
     */
    WebView selectedWebView = null;
    boolean isFullScreen = false;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Stays false until the first user interaction. The spinner selection made in onCreate
     * therefore does not write back to the database.
     */
    private boolean userIsInteracting;

    /**
     * Holds the application context, not this activity. JavaScriptInterface reads it through
     * getContext, which returns null until onCreate has run.
     */
    private static Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On Lollipop and up, this lets capturePicture draw the whole document and not only the
        // part near the screen. It must run before any WebView exists, so it comes before
        // setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }

        setContentView(R.layout.activity_main);
        appContext = getApplicationContext();

        // Installs a custom action bar layout and then hides the bar, so no action bar is shown.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar_layout);
        getSupportActionBar().hide();

        LinContent = findViewById(R.id.LinContent);
        btnPlay = findViewById(R.id.btnPlay);

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When isPlay is true, scrolling starts and the pause icon is shown. When it is
                // false, the timer is cancelled and the play icon returns. The flag flips after
                // each call.
                if (isPlay) {
                    btnPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));
                    play();
                    isPlay = false;
                } else {
                    btnPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
                    pause();
                    isPlay = true;
                }
            }
        });


        // Pause and stop both put the play button back in its start state. Stop also returns the
        // view to the top.
        btnPause = findViewById(R.id.btnPause);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
                isPlay = true;
                pause();
            }
        });

        btnStop = findViewById(R.id.btnStop);
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
                isPlay = true;
                stop();
            }
        });

        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same extras as onBackPressed. The checks run in order: all songs (artID
                // -2), favorite, saved web list (artID -1), an artist's song (its artID,
                // "subCategory"), and otherwise a plain web URL. For example, a song opened with
                // favorite "1" takes the favorite branch, even though webUrl is null.
                Intent mainSelectorActivity = new Intent(getBaseContext(), MainSelectorActivity.class);
                mainSelectorActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (isAllSongs) {
                    mainSelectorActivity.putExtra("artID", -2);
                    mainSelectorActivity.putExtra("backNavigationVal", "allSongs");
                } else if (favorite != null && !favorite.equals("")) {
                    mainSelectorActivity.putExtra("backNavigationVal", "favorite");
                    mainSelectorActivity.putExtra("favorite", favorite);
                    mainSelectorActivity.putExtra("artID", artID);
                } else if (backNavigation != null && backNavigation.equals("savedWeb")) {
                    mainSelectorActivity.putExtra("artID", -1);
                    mainSelectorActivity.putExtra("backNavigationVal", "savedWeb");
                } else if (webUrl == null) {
                    mainSelectorActivity.putExtra("artID", artID);
                    mainSelectorActivity.putExtra("backNavigationVal", "subCategory");
                } else {
                    mainSelectorActivity.putExtra("artID", -1);
                    mainSelectorActivity.putExtra("backNavigationVal", "");
                }
                startActivity(mainSelectorActivity);
                finish();
            }
        });

        btnSaveWeb = findViewById(R.id.btnSaveWeb);
        btnSaveWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When an ad has loaded, the ad is shown and saving waits for
                // onRewardedVideoCompleted. Otherwise saving happens at once.
                if (mRewardedVideoAd.isLoaded()) {
                    Toast.makeText(MainActivity.this, "After the Ad your chords file will be downloaded", Toast.LENGTH_LONG).show();
                    mRewardedVideoAd.show();
                } else {
                    saveChords();
                }
            }
        });


        btnFitScreen = findViewById(R.id.btnFitScreen);
        btnFitScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnSaveWeb.setVisibility(View.VISIBLE);

                // An initial scale of 0 leaves zoom to the WebView's default. With overview mode
                // and a wide viewport, that default fits the content width.
                wvContent.setInitialScale(0);
                wvContent.getSettings().setLoadWithOverviewMode(true);
                wvContent.getSettings().setUseWideViewPort(true);
                wvContent.getSettings().setBuiltInZoomControls(true);

                // The first press loads the page without the viewport tag, so it is laid out wide
                // and zoomed out to fit. The next press restores the device-width page.
                if (!isFullScreen) {
                    isFullScreen = true;
                    wvContent.loadDataWithBaseURL("file:///android_asset/js/", songFullViewHtml, "text/html", "utf-8", null);
                } else {
                    isFullScreen = false;
                    wvContent.loadDataWithBaseURL("file:///android_asset/js/", songHtml, "text/html", "utf-8", null);
                }
            }
        });

        spPlaySpeed = findViewById(R.id.spPlaySpeed);

        // A missing sngID extra gives -1, which is passed to getSongs as it is.
        long sngID = getIntent().getLongExtra("sngID", -1);
        isAllSongs = getIntent().getBooleanExtra("allSongs", false);
        // These extras are null when absent. The back navigation checks test for null before using
        // them.
        favorite = getIntent().getStringExtra("favorite");
        webUrl = getIntent().getStringExtra("webUrl");
        backNavigation = getIntent().getStringExtra("backNavigation");
        databaseHandler = new DatabaseHandler(this);
        songDTOList = databaseHandler.getSongs(sngID, -1);

        // Stores the chosen speed position as the song's playback time gap, keyed by SNG_ID. It is
        // read back when the song is opened again.
        spPlaySpeed.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (userIsInteracting) {
                    int selectedPos = spPlaySpeed.getSelectedItemPosition();
                    if (songDTOList != null && songDTOList.size() > 0) {
                        databaseHandler.updatePlayBackTime(songDTOList.get(0).getSNG_ID(), selectedPos);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Only the first song in the returned list is used.
        if (songDTOList != null && songDTOList.size() > 0) {
            songHtml = songDTOList.get(0).getSNG_CHORDS();
            artID = songDTOList.get(0).getSNG_ART_ID();
            key = songDTOList.get(0).getSNG_TEMP1();
            songName = songDTOList.get(0).getSNG_NAME();

            List<ArtistDTO> artistDTOList = databaseHandler.getArtists(songDTOList.get(0).getSNG_ART_ID());
            if (artistDTOList != null && artistDTOList.size() > 0) {
                artistName = artistDTOList.get(0).getART_NAME();
            }

            // Restores the saved speed position. The resulting onItemSelected call is ignored
            // while userIsInteracting is false.
            spPlaySpeed.setSelection(songDTOList.get(0).getSNG_TIME_GAP());
        }

        wvContent = findViewById(R.id.web_view);
        tvArtistName = findViewById(R.id.tvArtistName);
        tvSongName = findViewById(R.id.tvSongName);

        // A webUrl is shown directly with zoom and without the JavaScript bridge, and the
        // fit-screen button is hidden. Otherwise the song page is built from the stored chords.
        if (webUrl != null) {
            btnSaveWeb.setVisibility(View.VISIBLE);
            wvContent.getSettings().setLoadWithOverviewMode(true);
            wvContent.getSettings().setUseWideViewPort(true);
            wvContent.getSettings().setBuiltInZoomControls(true);
            wvContent.loadUrl(webUrl);
            btnFitScreen.setVisibility(View.GONE);
        } else {
            WebSettings settings = wvContent.getSettings();
            settings.setMinimumFontSize(17);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);

            // JavaScript runs jQuery and the transposer on the page. The bridge is visible to page
            // scripts as window.Android.
            wvContent.getSettings().setJavaScriptEnabled(true);
            wvContent.addJavascriptInterface(new JavaScriptInterface(), "Android");

            tvArtistName.setText(artistName.trim());
            // Keeps only the text before the first hyphen. For example, "Song - Live" has its
            // hyphen at index 5, gives "Song ", and is trimmed to "Song".
            if (songName != null && songName.contains("-")) {
                int songNameBreakIndex = songName.indexOf("-");
                songName = songName.substring(0, songNameBreakIndex);
            }
            tvSongName.setText(songName.trim());
            // Each parenthesis becomes a space, so "(Am)" becomes " Am " and keeps its width in
            // the monospace pre.
            if (songHtml.contains("(") || songHtml.contains(")")) {
                songHtml = songHtml.replace("(", " ");
                songHtml = songHtml.replace(")", " ");
            }

            // META_DATA_VAL is replaced below: with a viewport tag for the normal view, with nothing for the full view
            songHtml = "\n" +
                    "<html>\n" +
                    "<head>\n" +
                    " META_DATA_VAL" +
                    "  <link rel=\"stylesheet\" type=\"text/css\" href=\"jquery.transposer.css\" />\n" +
                    "  <style>\n" +
                    "  pre {\n" +
                    "    font-family: \"Courier New\", Courier, monospace\n" +
                    "  \n" +
                    "}\n" +
                    "}\n" +
                    "</style>" +
                    "</head>\n" +
                    "<body>\n" +
                    "  <pre" +
                    "  style = \"margin-top: 20px;" +
                    "font-family:Courier New;" +
                    "font-size:16px;" +
                    "font-weight:bold;" +
                    "\"" +
                    " data-key=\"" + key + "\">\n" + songHtml.replace("&nbsp;", " ") + " </pre>\n" +
                    "  \n" +
                    "  <script type=\"text/javascript\" src=\"jquery.min.js\"></script>\n" +
                    "  <script type=\"text/javascript\" src=\"jquery.transposer.js\"></script>\n" +
                    "  <script type=\"text/javascript\">\n" +
                    "    $(function() {\n" +
                    "    \t$(\"pre\").transpose();\n" +
                    "    });\n" +
                    "  </script>\n" +
                    "</body>\n" +
                    "</html>";

            // The full-view copy is taken while the placeholder is still unfilled, so the two
            // pages differ only in the head.
            songFullViewHtml = songHtml;
            songFullViewHtml = songFullViewHtml.replace("META_DATA_VAL", "");

            songHtml = songHtml.replace("META_DATA_VAL", "<meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\" />");

            wvContent.loadDataWithBaseURL("file:///android_asset/js/", songHtml, "text/html", "utf-8", null);
        }

        // Runtime storage permissions are only requested on Android M and later.
        if (shouldAskPermissions()) {
            askPermissions();
        }

        wvContent.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Records the view so saveChordsToPhone can capture it once a page has loaded.
                selectedWebView = view;
            }
        });


        // A loaded ad makes the save button visible, and a completed video calls saveChords. The
        // other callbacks do nothing, so an ad closed before it completes saves nothing.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(MainActivity.this);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                btnSaveWeb.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {

            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {

            }

            @Override
            public void onRewardedVideoCompleted() {
                saveChords();
            }
        });

        mRewardedVideoAd.loadAd(Constants.rewardADKey, new AdRequest.Builder().build());

        // Without a network, the save button is shown here, so saving can still go through the
        // no-ad path.
        if (!CommonUtil.isNetworkAvailable(this)) {
            btnSaveWeb.setVisibility(View.VISIBLE);
        }
        CommonUtil.stopOtherProgressBar();
    }

    /**
     * A web page is saved as a URL with a title through the dialog. A song page is saved as an
     * image of the rendered page.
     */
    private void saveChords() {
        if (webUrl != null) {
            showDialog();
        } else {
            saveChordsToPhone();
        }
    }

    protected boolean shouldAskPermissions() {
        // Later than LOLLIPOP_MR1 (22) means M (23) and up.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * Requests external storage read and write, which saveChordsToPhone needs to write the PNG.
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected void askPermissions() {
        String[] permissions = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };
        int requestCode = 200;
        requestPermissions(permissions, requestCode);
    }

    private void loadRewardedVideoAd() {
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * Returns the screen width divided by val, as a truncated percentage. For example, 1080 px and
     * val 1200.0 give 0.9 × 100 = 90.
     */
    protected int getScale(Double val) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        double val2 = displaymetrics.widthPixels / val;
        val2 *= 100;
        return (int) val2;
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Marks that the user has touched the screen, which lets later spinner changes be saved.
        userIsInteracting = true;
    }

    /**
     * The dialog cannot be cancelled, so only its two buttons close it. Save stores webUrl with
     * the typed title, which may be empty.
     */
    private void showDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_web_url_save);

        Button btnDgCancel = dialog.findViewById(R.id.btnDgCancel);
        Button btnDgSave = dialog.findViewById(R.id.btnDgSave);

        final EditText etDgTitle = dialog.findViewById(R.id.etDgTitle);

        btnDgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnDgSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<WebDTO> webDTOS = new ArrayList<>();
                WebDTO webDTO = new WebDTO();
                webDTO.setWEB_URL(webUrl);
                webDTO.setWEB_TITLE(etDgTitle.getText().toString());
                webDTOS.add(webDTO);
                databaseHandler.saveWeb(webDTOS);
                Toast.makeText(MainActivity.this, "Added to Web Saved list", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    // Auto-scrolls the lyrics one pixel per tick until the scroll position stops moving
    private void play() {
        // Cancelling any running timer first ensures only one timer scrolls the view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Starts from the current position, so a manual scroll made while paused is kept.
        scrollIndex = wvContent.getScrollY();
        // Runs for 102000000 ms, about 28 hours. In practice it ends through cancel() rather than
        // onFinish. Each tick moves one pixel, and the spinner sets the tick interval.
        countDownTimer = new CountDownTimer(102000000, getPlayTimeSpeed()) {
            public void onTick(long millisUntilFinished) {
                wvContent.computeScroll();
                // Advances one pixel; at the bottom the view stays short of it, and that stops it.
                wvContent.scrollTo(wvContent.getScrollX(), ++scrollIndex);
                // A scrollY of 0 never matches here, so content that cannot scroll at all keeps
                // the timer running.
                if (scrollIndex != wvContent.getScrollY() && wvContent.getScrollY() != 0) {
                    cancel();
                    scrollIndex = 0;
                }
            }

            public void onFinish() {

            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so that no tick touches the view after the activity is gone.
        pause();
        super.onDestroy();
    }

    /**
     * Keeps the scroll position, so play resumes from where it stopped. MyWebView calls this on
     * every touch.
     */
    public void pause() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void stop() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Returns to the top and resets scrollIndex, so the next play starts from the beginning.
        wvContent.scrollTo(0, 0);
        scrollIndex = 0;
    }

    /**
     * Maps the label "Nx" to a tick of N × 10 ms, so higher labels scroll more slowly. For
     * example, "3x" gives 30 ms per pixel, about 33 px per second. Any other label gives 110 ms.
     */
    private int getPlayTimeSpeed() {
        int interval = 0;

        String speedVal = spPlaySpeed.getSelectedItem().toString();

        if (speedVal.equals("1x")) {
            interval = 10;
        } else if (speedVal.equals("2x")) {
            interval = 20;
        } else if (speedVal.equals("3x")) {
            interval = 30;
        } else if (speedVal.equals("4x")) {
            interval = 40;
        } else if (speedVal.equals("5x")) {
            interval = 50;
        } else if (speedVal.equals("6x")) {
            interval = 60;
        } else if (speedVal.equals("7x")) {
            interval = 70;
        } else if (speedVal.equals("8x")) {
            interval = 80;
        } else if (speedVal.equals("9x")) {
            interval = 90;
        } else if (speedVal.equals("10x")) {
            interval = 100;
        } else {
            interval = 110;
        }

        return interval;
    }

    private void saveChordsToPhone() {
        if (selectedWebView != null) {
            Picture picture = selectedWebView.capturePicture();
            // The bitmap is the size of the whole captured page at 4 bytes per pixel. For example,
            // 1080 × 5000 px takes about 21.6 MB.
            Bitmap b = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            picture.draw(c);

            // Any failure while writing ends with a message in place of the toast.
            try {
                String file_name = "unknown.png";
                if (songDTOList != null && songDTOList.size() > 0) {
                    String songName = songDTOList.get(0).getSNG_NAME();
                    // Caps the name at 14 characters. For example, "Amazing Grace Live" becomes
                    // "Amazing Grace .png". A file with the same name is overwritten.
                    songName = (songName.length() > 14) ? songName.substring(0, 14) : songName;
                    file_name = songName + ".png";
                }
                // The LKLyrics folder sits at the root of external storage and is created with any
                // missing parents.
                File parent = new File(Environment.getExternalStorageDirectory(), "LKLyrics");
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                File file = new File(parent, file_name);
                FileOutputStream fos = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
                Toast.makeText(this, "Lyrics downloaded to LKLyrics folder in File Manager", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(this, "Lyrics could not be saved", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Renders the whole page to a bitmap the same way saveChordsToPhone does, but returns it
     * without writing a file.
     */
    private Bitmap getBitmapOfWebView(WebView webView) {
        Picture picture = webView.capturePicture();
        Bitmap b = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        picture.draw(c);
        return b;
    }

    /**
     * Builds the same extras as the back button and finishes this activity, so the selector is
     * shown instead of returning here.
     */
    @Override
    public void onBackPressed() {
        Intent mainSelectorActivity = new Intent(getBaseContext(), MainSelectorActivity.class);
        mainSelectorActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (isAllSongs) {
            mainSelectorActivity.putExtra("artID", -2);
            mainSelectorActivity.putExtra("backNavigationVal", "allSongs");
        } else if (favorite != null && !favorite.equals("")) {
            mainSelectorActivity.putExtra("backNavigationVal", "favorite");
            mainSelectorActivity.putExtra("favorite", favorite);
            mainSelectorActivity.putExtra("artID", artID);
        } else if (backNavigation != null && backNavigation.equals("savedWeb")) {
            mainSelectorActivity.putExtra("artID", -1);
            mainSelectorActivity.putExtra("backNavigationVal", "savedWeb");
        } else if (webUrl == null) {
            mainSelectorActivity.putExtra("artID", artID);
            mainSelectorActivity.putExtra("backNavigationVal", "subCategory");
        } else {
            mainSelectorActivity.putExtra("artID", -1);
            mainSelectorActivity.putExtra("backNavigationVal", "");
        }
        startActivity(mainSelectorActivity);
        finish();
    }
}
