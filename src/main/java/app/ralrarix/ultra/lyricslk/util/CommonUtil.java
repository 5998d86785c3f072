/*
 * Static helpers for the app's data sync and screen changes: decoding Base64 images, keeping the
 * last seen server update sequence in the private "APP_SESSION" preferences, checking connectivity
 * and showing spinner dialogs. The sync path starts at executeServiceTask. It runs
 * SongsUpdateAvailableService to fetch the update sequence list, and that task's onPostExecute
 * compares entry 0 with the stored value and may start MainServiceTask. MainServiceTask downloads
 * artists with their songs, then either rebuilds or extends the local database while keeping
 * favourite flags, may open MainSelectorActivity, and stores the new sequence. The static dialog
 * and task fields hold only the latest instance, and the matching stop or dismiss methods act on
 * that one.
 */
package app.ralrarix.ultra.lyricslk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import app.ralrarix.ultra.lyricslk.R;
import app.ralrarix.ultra.lyricslk.activities.MainSelectorActivity;
import app.ralrarix.ultra.lyricslk.database.DatabaseHandler;
import app.ralrarix.ultra.lyricslk.dto.ArtistDTO;
import app.ralrarix.ultra.lyricslk.dto.SongDTO;
import app.ralrarix.ultra.lyricslk.dto.UpdateSeqDTO;
import app.ralrarix.ultra.lyricslk.exceptions.ServerSyncFailedException;
import app.ralrarix.ultra.lyricslk.webservice.WSClient;

import java.util.ArrayList;
import java.util.List;

public class CommonUtil {


    public static boolean isAppUpdateChecked = false;
    /**
     * Only the dialog from the latest showWaitingAlert call is kept, so dismissWaitingAlert closes
     * that one.
     */
    private static ProgressDialog progressDialog;

    /**
     * Base64.DEFAULT accepts text with line breaks and throws IllegalArgumentException on
     * malformed input; BitmapFactory returns null when the decoded bytes are not a supported image
     * format.
     */
    public static Bitmap getImage(String byteArray) {
        byte[] imageBytes = Base64.decode(byteArray, Base64.DEFAULT);

        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
    }

    /**
     * apply() writes to disk asynchronously, but the new value is visible to
     * getUpdateSeqSharedPref at once.
     */
    public static void setUpdateSeqSharedPref(Context context, long updateSeq) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("APP_SESSION", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("updateSeq", updateSeq);
        editor.apply();
    }

    /**
     * Returns Constants.defaultUpdateSeq (0) until a sequence has been stored, and MainServiceTask
     * treats that value as a first run.
     */
    public static long getUpdateSeqSharedPref(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("APP_SESSION", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("updateSeq", Constants.defaultUpdateSeq);
    }

    /**
     * With no active network getActiveNetworkInfo returns null, so this reports false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
    }

    /**
     * The dialog can't be cancelled by the back key, so the caller must close it with
     * dismissWaitingAlert.
     */
    public static void showWaitingAlert(Activity activity, String title, String message) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public static void dismissWaitingAlert() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    static CommonUtil.MainNavLoadingTask mainNavLoadingTask;
    static CommonUtil.MainOtherLoadingTask mainOtherLoadingTask;

    /**
     * The task's constructor shows its dialog and its field initialiser builds a Handler on the
     * current thread, so this must be called on the UI thread.
     */
    public static void startMainNavProgressBar(Context context, Fragment fragment, AppCompatActivity appCompatActivity) {
        mainNavLoadingTask = new MainNavLoadingTask(context, fragment, appCompatActivity);
        mainNavLoadingTask.execute();
    }

    /**
     * The dialog is dismissed in onCancelled, and AsyncTask runs onCancelled only if the task had
     * not already finished when cancel was called.
     */
    public static void stopProgressBar() {

        if(mainNavLoadingTask != null && !mainNavLoadingTask.isCancelled()){
            mainNavLoadingTask.cancel(true);
        }

    }

    /**
     * The dialog appears as soon as the task is built and stays until stopOtherProgressBar,
     * because the task's background work returns at once and onPostExecute does not dismiss it.
     */
    public static void startOtherProgressBar(Context context) {
        mainOtherLoadingTask = new MainOtherLoadingTask(context);
        mainOtherLoadingTask.execute();
    }

    /**
     * The isCancelled check makes a second call do nothing, so the dialog is not dismissed twice.
     */
    public static void stopOtherProgressBar() {

        if(mainOtherLoadingTask != null && !mainOtherLoadingTask.isCancelled()){
            mainOtherLoadingTask.cancel(true);
            // The task has usually finished by the time MainActivity starts, and then cancelling
            // it no longer reaches onCancelled.
            mainOtherLoadingTask.progressDialog.dismiss();
        }

    }

    /**
     * Shows a spinner, swaps the given fragment into R.id.content_frame and closes the navigation
     * drawer; the spinner closes only through onCancelled, that is through stopProgressBar.
     */
    private static class MainNavLoadingTask extends AsyncTask<Void, Void, String> {

        Context context;
        Fragment fragment;
        AppCompatActivity appCompatActivity;
        /**
         * Bound to the looper of the thread that builds the task, the UI thread, so posted
         * runnables run there.
         */
        private Handler handler = new Handler();
        ProgressDialog progressDialog;

        public MainNavLoadingTask(Context context, Fragment fragment, AppCompatActivity appCompatActivity) {
            this.context = context;
            this.fragment = fragment;
            this.appCompatActivity = appCompatActivity;
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Please Wait..");
            progressDialog.setMessage("Loading...");
            progressDialog.show();

        }

        @Override
        protected String doInBackground(Void... params) {

            // A null fragment skips the swap and only closes the drawer; an exception from the
            // transaction is printed and swallowed, so the drawer still closes.
            if (fragment != null) {
                try {
                    FragmentManager fragmentManager = appCompatActivity.getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, fragment);
                    fragmentTransaction.commit();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            // Posted to the UI thread, since doInBackground runs on a worker thread where views
            // must not be touched.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DrawerLayout mDrawerLayout = appCompatActivity.findViewById(R.id.drawer_layout);
                    mDrawerLayout.closeDrawer(Gravity.START);
                }
            });


            // The result is ignored, and onPostExecute leaves the dialog open.
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

        }

        @Override
        protected void onCancelled(String s) {
            progressDialog.dismiss();
            super.onCancelled(s);
        }
    }

    /**
     * Has no background work; it only owns the spinner dialog that startOtherProgressBar shows and
     * stopOtherProgressBar closes.
     */
    private static class MainOtherLoadingTask extends AsyncTask<Void, Void, String> {

        Context context;
        private Handler handler = new Handler();
        ProgressDialog progressDialog;

        public MainOtherLoadingTask(Context context) {
            this.context = context;

            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Please Wait..");
            progressDialog.setMessage("Loading...");
            progressDialog.show();

        }

        @Override
        protected String doInBackground(Void... params) {


            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

        }

        @Override
        protected void onCancelled(String s) {
            progressDialog.dismiss();
            super.onCancelled(s);
        }
    }

    /**
     * When offline nothing runs and no message appears. isMessageDisplay true makes a newer
     * sequence download without asking and reports an unchanged one with a toast.
     */
    public static void executeServiceTask(boolean isMessageDisplay, Context context, DatabaseHandler databaseHandler, Fragment mainFragment, TextView infoTextView) {
        if (isNetworkAvailable(context)) {

            SongsUpdateAvailableService songsUpdateAvailableService = new SongsUpdateAvailableService(context, isMessageDisplay, databaseHandler, mainFragment, infoTextView);
            songsUpdateAvailableService.execute();
        }
    }

    /**
     * Fetches the server's update sequence list and decides whether to download, prompt the user
     * or just report.
     */
    private static class SongsUpdateAvailableService extends AsyncTask<Void, Void, List<UpdateSeqDTO>> {

        WSClient wsClient;
        Context context;
        boolean isMessageDisplay;
        DatabaseHandler databaseHandler;
        Fragment fragment;
        TextView splashTextView;

        public SongsUpdateAvailableService(Context context, boolean isMessageDisplay, DatabaseHandler databaseHandler, Fragment fragment, TextView splashTextView) {
            this.context = context;
            this.isMessageDisplay = isMessageDisplay;
            this.databaseHandler = databaseHandler;
            this.fragment = fragment;
            this.splashTextView = splashTextView;
            wsClient = new WSClient(context);
        }

        @Override
        protected List<UpdateSeqDTO> doInBackground(Void... params) {
            List<UpdateSeqDTO> updateSeqDTOList = null;
            try {
                // On ServerSyncFailedException the list stays null, which onPostExecute reports as
                // the service being unavailable.
                updateSeqDTOList = wsClient.getUpdateSeq();
            } catch (ServerSyncFailedException e) {
                e.printStackTrace();

            }

            return updateSeqDTOList;
        }

        @Override
        protected void onPostExecute(final List<UpdateSeqDTO> updateSeqDTOList) {
            super.onPostExecute(updateSeqDTOList);
            // Entry 0 is compared with the stored sequence here and later stored by
            // MainServiceTask; MainServiceTask reads entry 1 to pick full rebuild or partial
            // update.
            if (updateSeqDTOList != null  && updateSeqDTOList.size() > 0) {

                final UpdateSeqDTO updateSeqDTO = updateSeqDTOList.get(0);
                // For example, stored 5 and server 5 gives only an optional toast; server 1
                // downloads at once and passes isMessageDisplay on as the navigation flag; server
                // 6 with isMessageDisplay false asks first, and Download starts the task with
                // navigation on.
                if (updateSeqDTO.getUPDATE_SEQ() != CommonUtil.getUpdateSeqSharedPref(context)) {
                    if (updateSeqDTO.getUPDATE_SEQ() == 1) {
                        new MainServiceTask(context, updateSeqDTOList, databaseHandler, isMessageDisplay, splashTextView).execute();
                    } else {
                        if (isMessageDisplay) {
                            new MainServiceTask(context, updateSeqDTOList, databaseHandler, true, splashTextView).execute();
                        } else {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("New songs available");
                            builder.setCancelable(true);
                            builder.setPositiveButton("Download",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            new MainServiceTask(context, updateSeqDTOList, databaseHandler, true, splashTextView).execute();


                                        }
                                    });

                            builder.setNegativeButton("Later",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();

                        }
                    }

                } else {
                    if (isMessageDisplay) {
                        Toast.makeText(context, "New songs not available", Toast.LENGTH_LONG).show();
                    }

                }
            } else {

                // Shown even when isMessageDisplay is false, so a failed background check still
                // tells the user.
                Toast.makeText(context, "Service not available at the moment, please try again later", Toast.LENGTH_LONG).show();
                if (isMessageDisplay) {

                }
            }
        }
    }

    /**
     * Downloads all artists with their songs and writes them to the database, reporting progress
     * in the splash TextView when one is given and in a dialog otherwise.
     */
    private static class MainServiceTask extends AsyncTask<Void, Void, List<ArtistDTO>> {

        Context context;
        private Handler handler = new Handler();
        ProgressDialog progressDialog;
        WSClient wsClient;
        List<ArtistDTO> artistDTOList = new ArrayList<>();
        List<UpdateSeqDTO> updateSeqDTOList;
        DatabaseHandler databaseHandler;
        boolean isNavigateToMain;
        Fragment fragment;
        TextView splashTextView;

        public MainServiceTask(Context context, List<UpdateSeqDTO> updateSeqDTOList, DatabaseHandler databaseHandler,
                               boolean isNavigateToMain, TextView splash) {
            this.context = context;
            this.updateSeqDTOList = updateSeqDTOList;
            this.databaseHandler = databaseHandler;
            this.isNavigateToMain = isNavigateToMain;
            this.splashTextView = splash;

            wsClient = new WSClient(context);
        }

        @Override
        protected List<ArtistDTO> doInBackground(Void... params) {
            // The dialog is created later by this runnable on the UI thread, which is why
            // onPostExecute checks it for null before dismissing.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (splashTextView == null) {
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setProgressDrawable(context.getResources().getDrawable(R.drawable.custom_progressbar));
                        progressDialog.setCancelable(false);
                        progressDialog.setTitle("Please Wait..");
                        progressDialog.setMessage("Downloading..");
                        progressDialog.show();
                    } else {
                        splashTextView.setText("Downloading latest albums and songs." + "\n        " + "(This will take few seconds)");
                    }
                }
            });

            try {
                // getAllDetails(true) is requested only without a splash view and with entry 1
                // equal to 1; the splash path always requests false.
                if (splashTextView == null && updateSeqDTOList.get(1).getUPDATE_SEQ() == 1) {
                    artistDTOList = wsClient.getAllDetails(true);

                } else {
                    artistDTOList = wsClient.getAllDetails(false);
                }

                if (artistDTOList != null && artistDTOList.size() > 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (splashTextView != null) {
                                splashTextView.setText("Configuring downloaded data");
                            } else {
                                progressDialog.setMessage("Configuring downloaded data");
                            }

                        }
                    });


                    // Favourites are read before any delete so their flags can be copied onto the
                    // fresh rows.
                    List<ArtistDTO> favoriteArtist = databaseHandler.getFavoriteArtists();
                    List<SongDTO> favoriteSongs = databaseHandler.getFavoriteSongs();

                    // Full rebuild when entry 1 is 2 or a splash view is present: every row is
                    // deleted, then each artist and its songs are saved with the favourite flag
                    // copied from a saved item of the same ID. For example, a saved favourite song
                    // with ID 42 passes its flag to the downloaded song 42. Matching is a nested
                    // scan, so cost grows with items times favourites.
                    if (updateSeqDTOList.get(1).getUPDATE_SEQ() == 2L || splashTextView != null) {
                        databaseHandler.deleteAllDetails();
                        for (ArtistDTO artistDTO : artistDTOList) {

                            for (ArtistDTO fArtist : favoriteArtist) {
                                if (fArtist.getART_ID() == artistDTO.getART_ID()) {
                                    artistDTO.setART_FAVORITE(fArtist.getART_FAVORITE());
                                }
                            }
                            databaseHandler.saveArtist(artistDTO);
                            List<SongDTO> songs = artistDTO.getART_SONGS();
                            if (songs != null) {
                                for (SongDTO songDTO : songs) {
                                    for (SongDTO fSong : favoriteSongs) {
                                        if (fSong.getSNG_ID() == songDTO.getSNG_ID()) {
                                            songDTO.setSNG_FAVORITE(fSong.getSNG_FAVORITE());
                                        }
                                    }
                                }

                                databaseHandler.saveSongs(songs);
                            }

                        }

                    } else {

                        // Otherwise existing rows stay: only artists whose ID is not yet stored
                        // are saved, songs go through saveSongsNotAvailable, and favourite flags
                        // are not touched.
                        for (ArtistDTO artistDTO : artistDTOList) {
                            if (!databaseHandler.checkArtists(artistDTO.getART_ID())) {
                                databaseHandler.saveArtist(artistDTO);
                            }

                            if (artistDTO.getART_SONGS() != null) {
                                List<SongDTO> songs = artistDTO.getART_SONGS();
                                databaseHandler.saveSongsNotAvailable(songs);
                            }


                        }
                    }



                    // Navigation needs a first run (stored sequence still 0) or isNavigateToMain,
                    // and also entry 1 not equal to 1 or a splash view. For example, stored 0, no
                    // splash and entry 1 equal to 1 stays on the current screen. The context must
                    // be an Activity for the cast.
                    if ((CommonUtil.getUpdateSeqSharedPref(context)== Constants.defaultUpdateSeq || isNavigateToMain) && (updateSeqDTOList.get(1).getUPDATE_SEQ() != 1 || splashTextView != null)) {
                        Intent intent = new Intent(context, MainSelectorActivity.class);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    }

                    // Stored only after a non-empty download has been saved, so an empty result
                    // leaves the old sequence and the next check finds the update again; an empty
                    // list is returned as non-null, so no error toast is shown.
                    CommonUtil.setUpdateSeqSharedPref(context, updateSeqDTOList.get(0).getUPDATE_SEQ());

                }


            } catch (ServerSyncFailedException e) {
                e.printStackTrace();
                return null;
            }


            return artistDTOList;
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(List<ArtistDTO> artistDTOList) {
            super.onPostExecute(artistDTOList);
            // Null comes only from ServerSyncFailedException in doInBackground.
            if (artistDTOList == null) {
                Toast.makeText(context, "Service not available at the moment, please try again later", Toast.LENGTH_LONG).show();
                if (splashTextView != null) {
                    splashTextView.setText("Service not available at the moment, please try again later");
                }
            } else if (updateSeqDTOList.get(1).getUPDATE_SEQ() == 1 && splashTextView == null) {
                Toast.makeText(context, "New songs update download completed", Toast.LENGTH_LONG).show();
            }

            // The splash path never creates a dialog, so only the dialog path dismisses one.
            if (splashTextView == null) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }


        }
    }
}
