/*
 * Holds one artist as a plain value object: the constructor sets every column field, and
 * afterwards only ART_FAVORITE and ART_SONGS can change. The constructor leaves ART_SONGS unset,
 * so it is null until setART_SONGS is called. WSClient.getAllDetails always calls it, with an
 * empty list when the answer has no songs. WSClient and the test seed pass null for ART_IMAGE and
 * give the picture only as ART_IMAGE_STRING.
 */
package app.ralrarix.ultra.lyricslk.dto;

import java.util.List;

/**
 * One MC_ARTIST row, fields in the table's column order; ART_SONGS carries the artist's songs as the
 * web service sends them.
 */
public class ArtistDTO {
    private long ART_ID;
    private String ART_NAME;
    private int ART_ACTIVE;
    private String ART_DATE;
    private String ART_TEMP1;
    private String ART_TEMP2;
    private byte[] ART_IMAGE;
    private String ART_IMAGE_STRING;
    /**
     * 1 marks a favourite artist; MainListFragment draws a filled star for 1 and an empty one for
     * any other value.
     */
    private int ART_FAVORITE;
    private List<SongDTO> ART_SONGS;

    public ArtistDTO(long ART_ID, String ART_NAME, int ART_ACTIVE, String ART_DATE, String ART_TEMP1,
                     String ART_TEMP2, byte[] ART_IMAGE, String ART_IMAGE_STRING, int ART_FAVORITE) {
        this.ART_ID = ART_ID;
        this.ART_NAME = ART_NAME;
        this.ART_ACTIVE = ART_ACTIVE;
        this.ART_DATE = ART_DATE;
        this.ART_TEMP1 = ART_TEMP1;
        this.ART_TEMP2 = ART_TEMP2;
        this.ART_IMAGE = ART_IMAGE;
        this.ART_IMAGE_STRING = ART_IMAGE_STRING;
        this.ART_FAVORITE = ART_FAVORITE;
    }

    public long getART_ID() {
        return ART_ID;
    }

    public String getART_NAME() {
        return ART_NAME;
    }

    public int getART_ACTIVE() {
        return ART_ACTIVE;
    }

    public String getART_DATE() {
        return ART_DATE;
    }

    public String getART_TEMP1() {
        return ART_TEMP1;
    }

    public String getART_TEMP2() {
        return ART_TEMP2;
    }

    /**
     * Returns the array itself, so a caller that writes into it changes this object's image too.
     */
    public byte[] getART_IMAGE() {
        return ART_IMAGE;
    }

    public String getART_IMAGE_STRING() {
        return ART_IMAGE_STRING;
    }

    public int getART_FAVORITE() {
        return ART_FAVORITE;
    }

    public void setART_FAVORITE(int ART_FAVORITE) {
        this.ART_FAVORITE = ART_FAVORITE;
    }

    public List<SongDTO> getART_SONGS() {
        return ART_SONGS;
    }

    /**
     * Stores the list reference as given; later changes to that list show through getART_SONGS.
     */
    public void setART_SONGS(List<SongDTO> ART_SONGS) {
        this.ART_SONGS = ART_SONGS;
    }
}
