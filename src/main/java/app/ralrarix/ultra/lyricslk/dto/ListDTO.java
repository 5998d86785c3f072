/*
 * Carries what one list row draws and what a click or long-press needs: the texts, an id, a type
 * that picks the action, an image string and a favourite flag. It has no setters, so
 * MainListFragment.load builds new rows instead of editing old ones.
 */
package app.ralrarix.ultra.lyricslk.dto;

/**
 * One row of a list screen: an artist or a song (type is Constants.listArtistType or listSongType).
 */
public class ListDTO {
    private String title;
    private String subTitle;
    private long id;
    /**
     * null for saved web pages; MainListFragment tells those rows apart by its screen, not by this
     * field.
     */
    private String type;
    private byte[] image;
    private String imageString;
    private int favorite;

    public ListDTO(String title, String subTitle, long id, String type, byte[] image, String imageString, int favorite) {
        this.title = title;
        this.subTitle = subTitle;
        this.id = id;
        this.type = type;
        this.image = image;
        this.imageString = imageString;
        this.favorite = favorite;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getImageString() {
        return imageString;
    }

    public int getFavorite() {
        return favorite;
    }
}
