/*
 * Holds one saved web page. The no-argument constructor leaves WEB_ID at 0 and both strings null
 * for filling through the setters. WEB_ID has no setter, so only the three-argument constructor
 * gives it a value.
 */
package app.ralrarix.ultra.lyricslk.dto;

/**
 * One MC_SAVED_WEB row: a saved page's URL and the title the user gave it.
 */
public class WebDTO {
    private long WEB_ID;
    private String WEB_URL;
    private String WEB_TITLE;

    public WebDTO() {
    }

    public WebDTO(long WEB_ID, String WEB_URL, String WEB_TITLE) {
        this.WEB_ID = WEB_ID;
        this.WEB_URL = WEB_URL;
        this.WEB_TITLE = WEB_TITLE;
    }

    public long getWEB_ID() {
        return WEB_ID;
    }

    public String getWEB_URL() {
        return WEB_URL;
    }

    public void setWEB_URL(String WEB_URL) {
        this.WEB_URL = WEB_URL;
    }

    public String getWEB_TITLE() {
        return WEB_TITLE;
    }

    public void setWEB_TITLE(String WEB_TITLE) {
        this.WEB_TITLE = WEB_TITLE;
    }
}
