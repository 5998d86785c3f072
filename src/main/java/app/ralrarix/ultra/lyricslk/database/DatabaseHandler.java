/*
 * Serves a catalogue of artists and songs, plus saved web entries, from an SQLite file that ships
 * as an app asset and is copied into the app's databases directory. createDataBase has to run
 * before the first query, because onCreate builds nothing: if the helper opens first, it creates
 * an empty file stamped with the current version, and checkDataBase then keeps that file instead
 * of copying the asset. Reads call getReadableDatabase, turn each cursor row into a DTO by fixed
 * column index and close the cursor. Writes either insert DTO fields by column name or run numeric
 * UPDATE and DELETE statements through ExecSQL, which reports failure as false.
 */
package app.ralrarix.ultra.lyricslk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.ralrarix.ultra.lyricslk.dto.ArtistDTO;
import app.ralrarix.ultra.lyricslk.dto.ListDTO;
import app.ralrarix.ultra.lyricslk.dto.SongDTO;
import app.ralrarix.ultra.lyricslk.dto.WebDTO;
import app.ralrarix.ultra.lyricslk.util.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * One helper instance owns the database file for all methods below; the insert methods close the
 * shared handle when they finish, and the next get...Database call on the same helper opens it
 * again.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    /**
     * Raising this makes createDataBase delete the local file and copy the asset again. Favorites,
     * saved web entries and time gaps written on the device do not carry over.
     */
    private static final int DATABASE_VERSION = 15;
    /**
     * The same name serves for the asset (with ".db" appended), for the file on disk and for
     * deleteDatabase.
     */
    static final String DB_NAME = Constants.DB_NAME;
    /**
     * Starts from the constant, but the constructor replaces it with the app's own data directory.
     * It ends in a slash so DB_NAME can be appended directly.
     */
    String DB_PATH = Constants.DB_PATH;
    /**
     * Needed for the asset manager and for deleteDatabase; the constructor stores whatever context
     * it receives.
     */
    Context context;

    /**
     * Left empty because the tables arrive with the copied asset, so a file the helper creates on
     * its own has no tables.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    /**
     * Passes DATABASE_VERSION and no cursor factory, so opening a file whose stored version is
     * lower triggers onUpgrade.
     */
    public DatabaseHandler(Context applicationContext) {
        super(applicationContext, DB_NAME, null, DATABASE_VERSION);
        context = applicationContext;
        DB_PATH = applicationContext.getApplicationInfo().dataDir+"/databases/";
    }

    /**
     * Runs one statement on the writable database and turns any exception into a false return. It
     * returns true whenever the statement ran, even if it touched no rows, for example an UPDATE
     * for an ID that does not exist.
     */
    public boolean ExecSQL(String strQuery){
        boolean flag=true;
        SQLiteDatabase db = this.getWritableDatabase();
        try
        {
            db.execSQL(strQuery);
        } catch (Exception ex) {
            flag = false;
        }
        return flag;
    }

    /**
     * Replaces the old file as a whole instead of migrating its tables: it closes the handle it
     * was given, deletes the file and copies the asset again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.close();
        // The copy runs only when deleteDatabase reports that the file was removed; a false result
        // leaves the database as it was and copies nothing.
        if (context.deleteDatabase(DB_NAME)) {
            try {
                createDataBase();
            } catch (IOException e) {

                // The IOException is only printed and the upgrade returns normally.
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies only when no file exists or checkDataBase has deleted an older one, so a current
     * database is never overwritten here. An
     * IOException from the copy is rethrown as an Error, which a catch of Exception does not stop.
     */
    public void createDataBase() throws IOException {
        // checkDataBase may delete a stale file as a side effect, so after this call the file on
        // disk is either one already at the current version or a fresh copy of the asset.
        boolean dbExist = checkDataBase();
        if(!dbExist){
            try {
                copyDataBase();
                System.out.println("createDatabase database created");
            } catch (IOException e) {
                throw new Error("ErrorCopyingDataBase");
            }
        }
    }

    /**
     * Also creates the databases directory (one level) so the FileOutputStream in copyDataBase can
     * open. A file older than DATABASE_VERSION is deleted here, before the helper opens it: the
     * helper calls onUpgrade inside its open, where the file can't be swapped. The return value
     * says only that the file exists, not that it is a valid database.
     */
    private boolean checkDataBase(){
        // Built from the DB_PATH that the constructor set, so it points into this app's own
        // databases directory.
        File dbFile = new File(DB_PATH + DB_NAME);
        if (!dbFile.getParentFile().exists()) {
            dbFile.getParentFile().mkdir();
        }
        if (dbFile.exists()) {
            // getVersion reads the version number the helper stored in the file, and opening
            // read-only looks at it without changing it. With DATABASE_VERSION 15, a file stamped
            // 14 is deleted and one stamped 15 is kept.
            SQLiteDatabase old = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            int version = old.getVersion();
            old.close();
            if (version < DATABASE_VERSION) {
                context.deleteDatabase(DB_NAME);
            }
        }
        // Checked again after the possible delete, so a stale file reports false and
        // createDataBase copies the asset in its place.
        return dbFile.exists();
    }

    /**
     * Streams the asset named DB_NAME + ".db" into DB_PATH + DB_NAME, 1024 bytes at a time, and
     * creates or truncates the target file. The loop ends when read returns -1 at the end of the
     * stream.
     */
    private void copyDataBase() throws IOException{
        InputStream myInput = context.getAssets().open(DB_NAME + ".db");
        String outFileName = DB_PATH + DB_NAME;
        OutputStream myOutput = new FileOutputStream(outFileName);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer))>0){
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * An ArtistID of -1 returns every artist, with no ORDER BY. Any other value returns the rows
     * carrying that ART_ID, or an empty list when none match.
     */
    public List<ArtistDTO> getArtists(long ArtistID) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor ;
        if (ArtistID == -1){
            cursor = db.query("MC_ARTIST", null, null,
                    null, null, null, null, null);
        }else {
            cursor = db.query("MC_ARTIST", null, "ART_ID = ?",
                    new String[]{String.valueOf(ArtistID)}, null, null, null, null);
        }
        List<ArtistDTO> list = new ArrayList<>();
        // An empty cursor skips the loop, so callers get an empty list, never null.
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    // Reads columns by position 0 to 8, so the table's column order must match
                    // this list. The name goes through getTitle, which keeps only the part before
                    // the first '-': "Alpha - Beta" becomes "Alpha ".
                    ArtistDTO artistDTO = new ArtistDTO(
                            cursor.getLong(0),
                            getTitle(cursor.getString(1)),
                            cursor.getInt(2),
                            cursor.getString(3),
                            cursor.getString(4),
                            cursor.getString(5),
                            cursor.getBlob(6),
                            cursor.getString(7),
                            cursor.getInt(8)
                    );
                    list.add(artistDTO);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null)
            cursor.close();
        return list;
    }

    /**
     * The -1 branch uses an INNER JOIN, so artists with no songs are left out. Column 9 is the
     * song count that join, or the other branch's subquery, adds.
     */
    public ArrayList<ListDTO> getArtists(long ArtistID,int sortOrder,int limit) {
        // The -1 branch returns every artist that has songs, sorted by ART_NAME. The single-artist
        // branch has no ORDER BY and returns the rows for that one ID.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor ;
        if (ArtistID == -1){
            cursor = db.rawQuery("SELECT  [ART_ID], \n" +
                    "  [ART_NAME] , \n" +
                    "  [ART_ACTIVE] , \n" +
                    "  [ART_DATE] , \n" +
                    "  [ART_TEMP1] , \n" +
                    "  [ART_TEMP2] , \n" +
                    "  [ART_IMAGE] , \n" +
                    "  [ART_IMAGE_STRING] ,  \n" +
                    "  [ART_FAVORITE],\n" +
                    "   COUNT"+"(SNG_ID) AS MC_ARTIST_SNG_COUNT FROM MC_ARTIST \n" +
                    "INNER JOIN MC_SONG ON SNG_ART_ID = ART_ID\n" +
                    "GROUP BY SNG_ART_ID ORDER BY ART_NAME ASC", null);
        }else {
            // "*" expands to MC_ARTIST's columns, so the subquery's count lands at index 9 only
            // while the table has exactly nine columns, the same nine the other branch lists by
            // name.
            cursor = db.query("MC_ARTIST", new String[]{"*", "(SELECT COUNT(SNG_ID) FROM MC_SONG WHERE SNG_ART_ID = ART_ID)"},
                    "ART_ID = ?", new String[]{String.valueOf(ArtistID)}, null, null, null, null);
        }
        ArrayList<ListDTO> list = new ArrayList<>();
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    // Unlike getArtists(long), the full ART_NAME is kept here, and the count
                    // becomes a label: 12 songs gives "Songs -: 12". Columns 2 to 5 are fetched
                    // but not passed on.
                    ListDTO listDTO = new ListDTO(
                            cursor.getString(1),
                            "Songs -: "+cursor.getString(9),
                            cursor.getLong(0),
                            Constants.listArtistType,
                            cursor.getBlob(6),
                            cursor.getString(7),
                            cursor.getInt(8)
                    );
                    list.add(listDTO);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null)
            cursor.close();
        return list;
    }

    /**
     * When both IDs are -1 it returns every song sorted by name. Otherwise the filter is
     * SNG_ART_ID = artistID OR SNG_ID = SongID, so the unused one should be -1. getSongs(-1, 7)
     * returns artist 7's songs and getSongs(42, -1) returns song 42, and either call also picks up
     * rows whose other column equals -1. That branch has no ORDER BY.
     */
    public List<SongDTO> getSongs(long SongID,long artistID) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor ;
        if (artistID == -1 && SongID == -1){
            cursor = db.query("MC_SONG", null, null, null, null, null, "SNG_NAME ASC", null);
        }else {
            cursor = db.query("MC_SONG", null, "SNG_ART_ID = ? OR SNG_ID = ?",
                    new String[]{String.valueOf(artistID),String.valueOf(SongID)}, null, null, null, null);
        }
        List<SongDTO> list = new ArrayList<>();
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    // The indexes are not in column order: 7, 8, 6 and 5 come before 9, following
                    // the SongDTO constructor's parameter order rather than the table's. Every
                    // song reader repeats this mapping, so a column change has to be made in all
                    // of them.
                    SongDTO songDTO = new SongDTO(
                            cursor.getLong(0),
                            cursor.getString(1),
                            cursor.getInt(2),
                            cursor.getString(3),
                            cursor.getLong(4),
                            cursor.getString(7),
                            cursor.getString(8),
                            cursor.getInt(6),
                            cursor.getString(5),
                            cursor.getInt(9)
                    );
                    list.add(songDTO);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null)
            cursor.close();
        return list;
    }

    /**
     * Inserts one MC_ARTIST row with its ART_ID included, so the caller supplies the key. Closing
     * the database afterwards means the next query reopens it.
     */
    public boolean saveArtist(ArtistDTO artistDTO){
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("ART_ID", artistDTO.getART_ID());
            contentValues.put("ART_NAME", artistDTO.getART_NAME());
            contentValues.put("ART_ACTIVE", artistDTO.getART_ACTIVE());
            contentValues.put("ART_DATE", artistDTO.getART_DATE());
            contentValues.put("ART_TEMP1", artistDTO.getART_TEMP1());
            contentValues.put("ART_TEMP2", artistDTO.getART_TEMP2());
            contentValues.put("ART_IMAGE", artistDTO.getART_IMAGE());
            contentValues.put("ART_IMAGE_STRING", artistDTO.getART_IMAGE_STRING());
            contentValues.put("ART_FAVORITE", artistDTO.getART_FAVORITE());

            db.insert("MC_ARTIST", null, contentValues);
            db.close();
            return true;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Inserts each song as its own statement, with no transaction around the loop. An empty list
     * inserts nothing and returns true. A null list throws a NullPointerException, which the
     * SQLException catch does not handle.
     */
    public boolean saveSongs(List<SongDTO> list){
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();
            for (SongDTO songDTO:list){
                ContentValues contentValues = new ContentValues();
                contentValues.put("SNG_ID", songDTO.getSNG_ID());
                contentValues.put("SNG_NAME", songDTO.getSNG_NAME());
                contentValues.put("SNG_ACTIVE", songDTO.getSNG_ACTIVE());
                contentValues.put("SNG_DATE", songDTO.getSNG_DATE());
                contentValues.put("SNG_ART_ID", songDTO.getSNG_ART_ID());
                contentValues.put("SNG_CHORDS", songDTO.getSNG_CHORDS());
                contentValues.put("SNG_TIME_GAP", songDTO.getSNG_TIME_GAP());
                contentValues.put("SNG_TEMP1", songDTO.getSNG_TEMP1());
                contentValues.put("SNG_TEMP2", songDTO.getSNG_TEMP2());
                contentValues.put("SNG_FAVORITE",songDTO.getSNG_FAVORITE());
                db.insert("MC_SONG", null, contentValues);
            }
            db.close();
            return true;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Empties MC_ARTIST first and then MC_SONG, leaving MC_SAVED_WEB untouched. If the second
     * delete throws, the artists are already gone and the method returns false. Unlike the insert
     * methods, it leaves the database open.
     */
    public boolean deleteAllDetails(){
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete("MC_ARTIST", null, null);
            db.delete("MC_SONG", null, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Both arguments are numeric, so the statement is assembled by concatenation: fav 1 and Id 42
     * give "UPDATE MC_ARTIST SET ART_FAVORITE = 1 WHERE ART_ID = 42". The favorite readers and
     * searches count only the value 1 as a favorite.
     */
    public boolean updateArtistFavorite(long Id, int fav){
        return ExecSQL("UPDATE MC_ARTIST SET ART_FAVORITE = "+fav+" WHERE ART_ID = "+Id);
    }
    /**
     * Same pattern for songs; an SNG_ID that matches no row still yields true, because ExecSQL
     * reports only whether the statement ran.
     */
    public boolean updateSongsFavorite(long Id, int fav){
        return ExecSQL("UPDATE MC_SONG SET SNG_FAVORITE = "+fav+" WHERE SNG_ID = "+Id);
    }
    /**
     * Matches only ART_FAVORITE equal to 1, with no ORDER BY. Names are returned in full here, not
     * cut by getTitle as in getArtists(long).
     */
    public List<ArtistDTO> getFavoriteArtists(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor ;
        cursor = db.query("MC_ARTIST", null, "ART_FAVORITE = 1", null, null, null, null, null);

        List<ArtistDTO> list = new ArrayList<>();
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    ArtistDTO artistDTO = new ArtistDTO(
                            cursor.getLong(0),
                            cursor.getString(1),
                            cursor.getInt(2),
                            cursor.getString(3),
                            cursor.getString(4),
                            cursor.getString(5),
                            cursor.getBlob(6),
                            cursor.getString(7),
                            cursor.getInt(8)
                    );
                    list.add(artistDTO);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null)
            cursor.close();
        return list;
    }

    /**
     * Returns songs whose SNG_FAVORITE is 1, with no ORDER BY, using the same column mapping as
     * getSongs.
     */
    public List<SongDTO> getFavoriteSongs() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor;
        cursor = db.query("MC_SONG", null, "SNG_FAVORITE = 1",null, null, null, null, null);

        List<SongDTO> list = new ArrayList<>();
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    SongDTO songDTO = new SongDTO(
                            cursor.getLong(0),
                            cursor.getString(1),
                            cursor.getInt(2),
                            cursor.getString(3),
                            cursor.getLong(4),
                            cursor.getString(7),
                            cursor.getString(8),
                            cursor.getInt(6),
                            cursor.getString(5),
                            cursor.getInt(9)
                    );
                    list.add(songDTO);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null)
            cursor.close();
        return list;
    }

    /**
     * Picks one of four queries from two choices. A filter equal to "all", in any letter case,
     * drops the prefix test; any other filter adds a second LIKE, so the name must also start with
     * it. For example, search "an" with filter "s" binds "%an%" and "s%", so "Swan" matches and
     * "Anna" does not. Both sides are lowercased, and a null filter throws on toLowerCase.
     */
    public ArrayList<ListDTO> searchArtists(String search, boolean isFavorite,String filter){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor;
        // The '%' and '_' characters in search are not escaped, so they act as LIKE wildcards
        // inside the pattern.
        if (!filter.toLowerCase().equals("all")) {
            if (isFavorite)
                cursor = db.rawQuery("SELECT  [ART_ID], \n" +
                        "  [ART_NAME] , \n" +
                        "  [ART_ACTIVE] , \n" +
                        "  [ART_DATE] , \n" +
                        "  [ART_TEMP1] , \n" +
                        "  [ART_TEMP2] , \n" +
                        "  [ART_IMAGE] , \n" +
                        "  [ART_IMAGE_STRING] ,  \n" +
                        "  [ART_FAVORITE],\n" +
                        "   COUNT" + "(SNG_ID) AS MC_ARTIST_SNG_COUNT FROM MC_ARTIST \n" +
                        "INNER JOIN MC_SONG ON SNG_ART_ID = ART_ID\n" +
                        "WHERE LOWER(ART_NAME) LIKE LOWER(?) " +
                        "AND LOWER(ART_NAME) LIKE LOWER(?) AND ART_FAVORITE = 1 " +
                        "GROUP BY SNG_ART_ID ORDER BY ART_NAME ASC",
                        new String[]{"%" + search + "%", filter + "%"});
            else
                cursor =
                        db.rawQuery("SELECT  [ART_ID], \n" +
                                "  [ART_NAME] , \n" +
                                "  [ART_ACTIVE] , \n" +
                                "  [ART_DATE] , \n" +
                                "  [ART_TEMP1] , \n" +
                                "  [ART_TEMP2] , \n" +
                                "  [ART_IMAGE] , \n" +
                                "  [ART_IMAGE_STRING] ,  \n" +
                                "  [ART_FAVORITE],\n" +
                                "   COUNT" + "(SNG_ID) AS MC_ARTIST_SNG_COUNT FROM MC_ARTIST \n" +
                                "INNER JOIN MC_SONG ON SNG_ART_ID = ART_ID\n" +
                                "WHERE LOWER(ART_NAME) LIKE LOWER(?) "+
                                "AND LOWER(ART_NAME) LIKE LOWER(?) "+
                                "GROUP BY SNG_ART_ID ORDER BY ART_NAME ASC",
                                new String[]{"%" + search + "%", filter + "%"});
        }else{
            if (isFavorite)
                cursor = db.rawQuery("SELECT  [ART_ID], \n" +
                        "  [ART_NAME] , \n" +
                        "  [ART_ACTIVE] , \n" +
                        "  [ART_DATE] , \n" +
                        "  [ART_TEMP1] , \n" +
                        "  [ART_TEMP2] , \n" +
                        "  [ART_IMAGE] , \n" +
                        "  [ART_IMAGE_STRING] ,  \n" +
                        "  [ART_FAVORITE],\n" +
                        "   COUNT" + "(SNG_ID) AS MC_ARTIST_SNG_COUNT FROM MC_ARTIST \n" +
                        "INNER JOIN MC_SONG ON SNG_ART_ID = ART_ID\n" +
                        "WHERE LOWER(ART_NAME) LIKE LOWER(?) " +
                        "AND ART_FAVORITE = 1 " +
                        "GROUP BY SNG_ART_ID ORDER BY ART_NAME ASC", new String[]{"%" + search + "%"});
            else
                cursor =
                        db.rawQuery("SELECT  [ART_ID], \n" +
                                "  [ART_NAME] , \n" +
                                "  [ART_ACTIVE] , \n" +
                                "  [ART_DATE] , \n" +
                                "  [ART_TEMP1] , \n" +
                                "  [ART_TEMP2] , \n" +
                                "  [ART_IMAGE] , \n" +
                                "  [ART_IMAGE_STRING] ,  \n" +
                                "  [ART_FAVORITE],\n" +
                                "   COUNT" + "(SNG_ID) AS MC_ARTIST_SNG_COUNT FROM MC_ARTIST \n" +
                                "INNER JOIN MC_SONG ON SNG_ART_ID = ART_ID\n" +
                                "WHERE LOWER(ART_NAME) LIKE LOWER(?) "+
                                "GROUP BY SNG_ART_ID ORDER BY ART_NAME ASC", new String[]{"%" + search + "%"});

        }

        // All four branches select the same nine columns plus the song count, so one mapping
        // serves them all. Because of the inner join, artists without songs never appear.
        ArrayList<ListDTO> list = new ArrayList<>();
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    ListDTO listDTO = new ListDTO(
                            cursor.getString(1),
                            "Songs -: " + cursor.getString(9),
                            cursor.getLong(0),
                            Constants.listArtistType,
                            cursor.getBlob(6),
                            cursor.getString(7),
                            cursor.getInt(8)
                    );
                    list.add(listDTO);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null)
            cursor.close();
        return list;
    }
    /**
     * Has no filter argument and no leading wildcard, so the pattern is search + "%". Take "Band -
     * Alpha": INSTR finds '-' at position 6, SUBSTR starts at 7 and trim gives "Alpha", so the
     * search "al" matches. A name with no '-' gives INSTR 0 and SUBSTR from 1, so the whole name
     * is tested.
     */
    public ArrayList<ListDTO> searchArtistsFromFirstChar(String search, boolean isFavorite){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor;

            // matches against the part of the name after the first '-'
            if (isFavorite)
                cursor = db.rawQuery("SELECT  [ART_ID], \n" +
                        "  [ART_NAME] , \n" +
                        "  [ART_ACTIVE] , \n" +
                        "  [ART_DATE] , \n" +
                        "  [ART_TEMP1] , \n" +
                        "  [ART_TEMP2] , \n" +
                        "  [ART_IMAGE] , \n" +
                        "  [ART_IMAGE_STRING] ,  \n" +
                        "  [ART_FAVORITE],\n" +
                        "   COUNT" + "(SNG_ID) AS MC_ARTIST_SNG_COUNT FROM MC_ARTIST \n" +
                        "INNER JOIN MC_SONG ON SNG_ART_ID = ART_ID\n" +
                        " WHERE LOWER(trim(SUBSTR(ART_NAME,INSTR(ART_NAME,'-')+1,LENGTH(ART_NAME)))) LIKE LOWER(?) " +
                        "AND ART_FAVORITE = 1 " +
                        "GROUP BY SNG_ART_ID ORDER BY ART_NAME ASC", new String[]{search + "%"});
            else
                cursor =
                        db.rawQuery("SELECT  [ART_ID], \n" +
                                "  [ART_NAME] , \n" +
                                "  [ART_ACTIVE] , \n" +
                                "  [ART_DATE] , \n" +
                                "  [ART_TEMP1] , \n" +
                                "  [ART_TEMP2] , \n" +
                                "  [ART_IMAGE] , \n" +
                                "  [ART_IMAGE_STRING] ,  \n" +
                                "  [ART_FAVORITE],\n" +
                                "   COUNT" + "(SNG_ID) AS MC_ARTIST_SNG_COUNT FROM MC_ARTIST \n" +
                                "INNER JOIN MC_SONG ON SNG_ART_ID = ART_ID\n" +
                                "WHERE LOWER(trim(SUBSTR(ART_NAME,INSTR(ART_NAME,'-')+1,LENGTH(ART_NAME)))) LIKE LOWER(?) "+
                                "GROUP BY SNG_ART_ID ORDER BY ART_NAME ASC", new String[]{search + "%"});
        ArrayList<ListDTO> list = new ArrayList<>();
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    ListDTO listDTO = new ListDTO(
                            cursor.getString(1),
                            "Songs -: " + cursor.getString(9),
                            cursor.getLong(0),
                            Constants.listArtistType,
                            cursor.getBlob(6),
                            cursor.getString(7),
                            cursor.getInt(8)
                    );
                    list.add(listDTO);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null)
            cursor.close();
        return list;
    }
    /**
     * The favorite branch wins over ArtistID: when isFavorite is true, the artist is ignored and
     * every matching favorite song is returned. ArtistID is a Long compared with ==, which unboxes
     * it, so a null ArtistID throws once the favorite branch is not taken. The filter works as in
     * searchArtists, and results are sorted by SNG_NAME.
     */
    public List<SongDTO> searchSongs(String search, Long ArtistID, boolean isFavorite,String filter) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor ;
        // an ArtistID of -3 means no artist restriction
        if (!filter.toLowerCase().equals("all")) {
            if (isFavorite)
                cursor = db.query("MC_SONG", null, "LOWER(SNG_NAME) LIKE LOWER(?) AND LOWER(SNG_NAME) LIKE LOWER(?) AND SNG_FAVORITE = 1", new String[]{"%" + search + "%", filter + "%"}, null, null, "SNG_NAME ASC", null);
            else if (ArtistID == -3)
                cursor = db.query("MC_SONG", null, "LOWER(SNG_NAME) LIKE LOWER(?) " + "AND LOWER(SNG_NAME) LIKE LOWER(?)", new String[]{"%" + search + "%", filter + "%"}, null, null, "SNG_NAME ASC", null);
            else
                cursor = db.query("MC_SONG", null, "LOWER(SNG_NAME) LIKE LOWER(?) " + "AND LOWER(SNG_NAME) LIKE LOWER(?) AND SNG_ART_ID = ?", new String[]{"%" + search + "%", filter + "%", String.valueOf(ArtistID)}, null, null, "SNG_NAME ASC", null);
        }else{
            if (isFavorite)
                cursor = db.query("MC_SONG", null, "LOWER(SNG_NAME) LIKE LOWER(?)  AND SNG_FAVORITE = 1",new String[]{"%" + search + "%"}, null, null, "SNG_NAME ASC", null);
            else if (ArtistID == -3)
                cursor = db.query("MC_SONG", null, "LOWER(SNG_NAME) LIKE LOWER(?) ", new String[]{"%" + search + "%"}, null, null, "SNG_NAME ASC", null);
            else
                cursor = db.query("MC_SONG", null, "LOWER(SNG_NAME) LIKE LOWER(?)  AND SNG_ART_ID = ?",new String[]{"%" + search + "%", String.valueOf(ArtistID)}, null, null, "SNG_NAME ASC", null);
        }

        List<SongDTO> list = new ArrayList<>();
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    SongDTO songDTO = new SongDTO(
                            cursor.getLong(0),
                            cursor.getString(1),
                            cursor.getInt(2),
                            cursor.getString(3),
                            cursor.getLong(4),
                            cursor.getString(7),
                            cursor.getString(8),
                            cursor.getInt(6),
                            cursor.getString(5),
                            cursor.getInt(9)
                    );
                    list.add(songDTO);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null)
            cursor.close();
        return list;
    }
    /**
     * Uses the same branch order as searchSongs, but tests search + "%" against the trimmed part
     * of SNG_NAME after the first '-'. "Intro - Rain" is tested as "rain", so "ra" matches, and a
     * name without '-' is tested whole.
     */
    public List<SongDTO> searchSongsFromFirstChar(String search, Long ArtistID, boolean isFavorite) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor ;
            if (isFavorite)
                cursor = db.query("MC_SONG", null, "LOWER(trim(SUBSTR(SNG_NAME,INSTR(SNG_NAME,'-')+1,LENGTH(SNG_NAME)))) LIKE LOWER(?) AND SNG_FAVORITE = 1", new String[]{search + "%"}, null, null, "SNG_NAME ASC", null);
            else if (ArtistID == -3)
                cursor = db.query("MC_SONG", null, "LOWER(trim(SUBSTR(SNG_NAME,INSTR(SNG_NAME,'-')+1,LENGTH(SNG_NAME)))) LIKE LOWER(?) ", new String[]{search + "%"}, null, null, "SNG_NAME ASC", null);
            else
                cursor = db.query("MC_SONG", null, "LOWER(trim(SUBSTR(SNG_NAME,INSTR(SNG_NAME,'-')+1,LENGTH(SNG_NAME)))) LIKE LOWER(?) AND SNG_ART_ID = ?", new String[]{search + "%", String.valueOf(ArtistID)}, null, null, "SNG_NAME ASC", null);
        List<SongDTO> list = new ArrayList<>();
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    SongDTO songDTO = new SongDTO(
                            cursor.getLong(0),
                            cursor.getString(1),
                            cursor.getInt(2),
                            cursor.getString(3),
                            cursor.getLong(4),
                            cursor.getString(7),
                            cursor.getString(8),
                            cursor.getInt(6),
                            cursor.getString(5),
                            cursor.getInt(9)
                    );
                    list.add(songDTO);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null)
            cursor.close();
        return list;
    }

    /**
     * An ID of -1 returns every saved entry; any other ID returns the matching rows. Rows are read
     * by position 0 to 2, so WebDTO depends on WEB_ID staying first, followed by the two text
     * columns.
     */
    public List<WebDTO> getWebSaved(long WebID) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor ;
        if (WebID != -1){
            cursor = db.query("MC_SAVED_WEB", null, "WEB_ID = ?",new String[]{String.valueOf(WebID)}, null, null, null, null);
        }else {
            cursor = db.query("MC_SAVED_WEB", null, null, null, null, null, null, null);
        }
        List<WebDTO> list = new ArrayList<>();
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    WebDTO webDTO = new WebDTO(
                            cursor.getLong(0),
                            cursor.getString(1),
                            cursor.getString(2)
                    );
                    list.add(webDTO);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null)
            cursor.close();
        return list;
    }
    /**
     * Sets only WEB_URL and WEB_TITLE; WEB_ID is not supplied here, though getWebSaved and
     * deleteWebSaved address rows by it. Each entry is a separate insert, and the database is
     * closed after the loop.
     */
    public boolean saveWeb(List<WebDTO> list){
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();
            for (WebDTO webDTO:list){
                ContentValues contentValues = new ContentValues();
                contentValues.put("WEB_URL", webDTO.getWEB_URL());
                contentValues.put("WEB_TITLE", webDTO.getWEB_TITLE());
                db.insert("MC_SAVED_WEB", null, contentValues);
            }
            db.close();
            return true;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return false;
    }
    /**
     * Deletes the rows carrying that WEB_ID and returns true even when none matched.
     */
    public boolean deleteWebSaved(long id){
        return ExecSQL("DELETE FROM MC_SAVED_WEB WHERE WEB_ID = "+id);
    }

    /**
     * Stores one song's time gap; both numeric arguments are concatenated into the statement as in
     * the favorite updates.
     */
    public boolean updatePlayBackTime(long Id, int timeGap){
        return ExecSQL("UPDATE MC_SONG SET SNG_TIME_GAP = "+timeGap+" WHERE SNG_ID = "+Id);
    }
    /**
     * Counts the artists that have at least one song by running the same grouped join as the
     * artist list, which yields one row per SNG_ART_ID. Only the row count is used and the
     * selected columns are discarded.
     */
    public int getArtistsSize(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor ;
        cursor = db.rawQuery("SELECT  [ART_ID], \n" +
                "  [ART_NAME] , \n" +
                "  [ART_ACTIVE] , \n" +
                "  [ART_DATE] , \n" +
                "  [ART_TEMP1] , \n" +
                "  [ART_TEMP2] , \n" +
                "  [ART_IMAGE] , \n" +
                "  [ART_IMAGE_STRING] ,  \n" +
                "  [ART_FAVORITE],\n" +
                "   COUNT"+"(SNG_ID) AS MC_ARTIST_SNG_COUNT FROM MC_ARTIST \n" +
                "INNER JOIN MC_SONG ON SNG_ART_ID = ART_ID\n" +
                "GROUP BY SNG_ART_ID ORDER BY ART_NAME ", null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
    /**
     * Inserts only songs not already found. For each DTO it calls getSongs(id, -1), whose filter
     * is SNG_ID = id OR SNG_ART_ID = -1, so the insert runs only when neither kind of row exists.
     * With song 42 stored, a DTO with id 42 is skipped; id 43 is inserted when no row has
     * SNG_ART_ID -1.
     */
    public boolean saveSongsNotAvailable(List<SongDTO> list){
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();
            for (SongDTO songDTO:list){
                List<SongDTO> songDTOList=getSongs(songDTO.getSNG_ID(),-1);
                if (songDTOList != null && songDTOList.size() == 0) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("SNG_ID", songDTO.getSNG_ID());
                    contentValues.put("SNG_NAME", songDTO.getSNG_NAME());
                    contentValues.put("SNG_ACTIVE", songDTO.getSNG_ACTIVE());
                    contentValues.put("SNG_DATE", songDTO.getSNG_DATE());
                    contentValues.put("SNG_ART_ID", songDTO.getSNG_ART_ID());
                    contentValues.put("SNG_CHORDS", songDTO.getSNG_CHORDS());
                    contentValues.put("SNG_TIME_GAP", songDTO.getSNG_TIME_GAP());
                    contentValues.put("SNG_TEMP1", songDTO.getSNG_TEMP1());
                    contentValues.put("SNG_TEMP2", songDTO.getSNG_TEMP2());
                    contentValues.put("SNG_FAVORITE", songDTO.getSNG_FAVORITE());
                    db.insert("MC_SONG", null, contentValues);
                }
            }
            db.close();
            return true;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return false;
    }
    /**
     * Returns true when at least one MC_ARTIST row has this ART_ID; only the row count is read,
     * not the columns.
     */
    public boolean checkArtists(long ArtistID) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor= db.query("MC_ARTIST", null, "ART_ID = ?",
                    new String[]{String.valueOf(ArtistID)}, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        if (count > 0)
            return true;
        return false;
    }
    /**
     * Returns the text before the first '-' and keeps any trailing space: "Alpha - Beta" gives
     * "Alpha ", "-Beta" gives "", and text without '-' comes back unchanged. null is treated as
     * "", so the result is never null.
     */
    public String getTitle(String text){
        text=(text==null)?"":text;
        if (text.contains("-"))
            return text.substring(0,text.indexOf("-"));
        return text;
    }
}
