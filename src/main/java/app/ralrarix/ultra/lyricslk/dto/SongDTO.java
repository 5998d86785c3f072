/*
 * Holds one song as read from the database or the web service. The constructor sets every field,
 * and afterwards only SNG_FAVORITE can change. SNG_ART_ID links the song to an ArtistDTO's ART_ID;
 * in the test seed, songs 101 and 102 carry artist 1. SNG_TEMP1, SNG_TEMP2 and SNG_CHORDS are all
 * Strings, so a caller that swaps two of them still compiles and silently stores wrong columns.
 */
package app.ralrarix.ultra.lyricslk.dto;

/**
 * One MC_SONG row. The constructor takes the columns in the order the cursor readers pass them:
 * SNG_TEMP1 (the key), SNG_TEMP2, SNG_TIME_GAP, then SNG_CHORDS.
 */
public class SongDTO {
    private long SNG_ID;
    private String SNG_NAME;
    private int SNG_ACTIVE;
    private String SNG_DATE;
    private long SNG_ART_ID;
    private String SNG_TEMP1;
    private String SNG_TEMP2;
    private int SNG_TIME_GAP;
    private String SNG_CHORDS;
    /**
     * 1 marks a favourite; MainListFragment shows a filled star for 1 and an empty one otherwise,
     * and a long-press flips 1 to 0 and anything else to 1.
     */
    private int SNG_FAVORITE;

    public SongDTO(long SNG_ID, String SNG_NAME, int SNG_ACTIVE, String SNG_DATE, long SNG_ART_ID, String SNG_TEMP1,
                   String SNG_TEMP2, int SNG_TIME_GAP, String SNG_CHORDS, int SNG_FAVORITE) {
        this.SNG_ID = SNG_ID;
        this.SNG_NAME = SNG_NAME;
        this.SNG_ACTIVE = SNG_ACTIVE;
        this.SNG_DATE = SNG_DATE;
        this.SNG_ART_ID = SNG_ART_ID;
        this.SNG_TEMP1 = SNG_TEMP1;
        this.SNG_TEMP2 = SNG_TEMP2;
        this.SNG_TIME_GAP = SNG_TIME_GAP;
        this.SNG_CHORDS = SNG_CHORDS;
        this.SNG_FAVORITE = SNG_FAVORITE;
    }

    public long getSNG_ID() {
        return SNG_ID;
    }

    public String getSNG_NAME() {
        return SNG_NAME;
    }

    public int getSNG_ACTIVE() {
        return SNG_ACTIVE;
    }

    public String getSNG_DATE() {
        return SNG_DATE;
    }

    public long getSNG_ART_ID() {
        return SNG_ART_ID;
    }

    public String getSNG_TEMP1() {
        return SNG_TEMP1;
    }

    public String getSNG_TEMP2() {
        return SNG_TEMP2;
    }

    public int getSNG_TIME_GAP() {
        return SNG_TIME_GAP;
    }

    public String getSNG_CHORDS() {
        return SNG_CHORDS;
    }

    public int getSNG_FAVORITE() {
        return SNG_FAVORITE;
    }

    public void setSNG_FAVORITE(int SNG_FAVORITE) {
        this.SNG_FAVORITE = SNG_FAVORITE;
    }
}
