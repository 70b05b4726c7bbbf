/*
 * Holds one ad as twelve plain string fields. Every setter stores its argument unchanged and every
 * getter returns the field as it is, with no parsing, trimming or defaults. A value that was never
 * set therefore reads as null, and an empty string passes through as an empty string.
 */
package com.adsmogo.ration;

/** An Aduu ad, as AduuAdapter reads the ad list: each field holds the key of its name ("bg" for background, "pic" for picture). */
public class AdDetails {
    /**
     * reqId, showType and adId are kept exactly as read; nothing here checks their form or whether
     * they are unique.
     */
    private String reqId;
    private String showType;
    private String adId;
    private String feeCode;
    private String feeType;
    /**
     * clickType and clickContent stay raw strings, so any comparison against known type values is
     * left to the code that reads them.
     */
    private String clickType;
    private String clickContent;
    private String text;
    private String subtext;
    /**
     * icon, background and picture hold their key's value as a string; nothing here fetches,
     * decodes or checks it.
     */
    private String icon;
    private String background;
    private String picture;

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setFeeCode(String feeCode) {
        this.feeCode = feeCode;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public String getClickType() {
        return clickType;
    }

    public void setClickType(String clickType) {
        this.clickType = clickType;
    }

    public String getClickContent() {
        return clickContent;
    }

    public void setClickContent(String clickContent) {
        this.clickContent = clickContent;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSubtext(String subtext) {
        this.subtext = subtext;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
