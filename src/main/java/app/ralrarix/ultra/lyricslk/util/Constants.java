/*
 * Shared static configuration: the default update sequence, web service endpoints, local database
 * path and name, list type labels, and ad unit IDs chosen by isLive. All fields are public and
 * non-final, so any code can reassign them at runtime.
 */
package app.ralrarix.ultra.lyricslk.util;

public class Constants {


    /**
     * CommonUtil compares the stored preference with this value to detect a first run.
     */
    public static long defaultUpdateSeq = 0L;
    public static String MAIN_SERVICE_URL = "http://lyrics-service.example/SLLyrics/services/MainServiceController.php";
    public static String GET_CHORD_UPDATE = "http://lyrics-service.example/SLLyrics/services/UpdateServiceController.php";
    public static String CHECK_UPDATE_SEQ = "http://lyrics-service.example/SLLyrics/services/CheckNewDataUpdateController.php";
    public static String SEND_SONG_REQUEST = "http://lyrics-service.example/SLLyrics/services/SongRequestServiceController.php";
    public static boolean isLoadedOnce = false;

    public static String DB_PATH = "/data/data/app.ralrarix.ultra.ralrarix/databases/";
    public static String DB_NAME = "mchorddb";

    public static boolean isLive = true;

    public static String listArtistType = "Artist";
    public static String listSongType = "Song";

    /**
     * Static fields initialise in textual order, so these choices use isLive's initial value and
     * later changes to isLive do not affect them.
     */
    public static String rewardADKey = isLive ? "YOUR_REWARD_AD_UNIT_ID" : "ca-app-pub-3940256099942544/5224354917";
    public static String bannerADKey = isLive ? "YOUR_BANNER_AD_UNIT_ID" : "ca-app-pub-3940256099942544/6300978111";
    public static String interstitialADKey = isLive ? "YOUR_INTERSTITIAL_AD_UNIT_ID" : "ca-app-pub-3940256099942544/1033173712";
    public static String appADKey = isLive ? "YOUR_ADMOB_APP_ID" : "ca-app-pub-3940256099942544~3347511713";


}
