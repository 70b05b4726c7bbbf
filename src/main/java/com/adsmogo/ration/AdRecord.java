/*
 * Holds one ad as seven strings that are set and read one to one, with no checks or copying. Any
 * field never set reads as null.
 */
package com.adsmogo.ration;

/** A WeiQian ad, as WeiQianAPIAdapter reads the getad reply: its type, text, links and the view and click beacons. */
public class AdRecord {
    private String type;
    private String headline;
    private String body;
    /**
     * clickUrl and url are separate fields, each kept exactly as set. Neither is derived from the
     * other.
     */
    private String clickUrl;
    private String url;
    /**
     * The view and click beacons are only stored here; sending them is left to the code that reads
     * the record.
     */
    private String viewBeacon;
    private String clickBeacon;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getViewBeacon() {
        return viewBeacon;
    }

    public void setViewBeacon(String viewBeacon) {
        this.viewBeacon = viewBeacon;
    }

    public String getClickBeacon() {
        return clickBeacon;
    }

    public void setClickBeacon(String clickBeacon) {
        this.clickBeacon = clickBeacon;
    }
}
