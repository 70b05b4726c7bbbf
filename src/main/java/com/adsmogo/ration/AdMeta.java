/*
 * Holds one ad as an int view type plus twelve strings: two view parameters, two view URLs, a
 * click type and slogan, three click URLs, a title, a beacon and a description. Setters store
 * values unchanged and getters return them, so no field is checked or defaulted. Until setViewType
 * is called, viewType is 0, which lies outside the 1 to 4 range listed for adviewtype.
 */
package com.adsmogo.ration;

/** A Fractal ad, as FractalAdapter reads the adcontent reply: each field holds the key of like name, such as adviewtype in viewType. */
public class AdMeta {
    /** adviewtype: 1 text, 2 image and text, 3 image, 4 full screen. */
    private int viewType;
    /**
     * The two view parameters and the two view URLs are numbered fields with no link enforced
     * between them here.
     */
    private String viewParam1;
    private String viewParam2;
    private String viewUrl1;
    private String viewUrl2;
    private String clickType;
    private String clickSlogan;
    /**
     * The three click URLs are stored side by side, and each stays null until its own setter is
     * called.
     */
    private String clickUrl1;
    private String clickUrl2;
    private String clickUrl3;
    private String adTitle;
    /**
     * The beacon is only stored here; nothing in this class sends it.
     */
    private String beacon;
    private String adDesc;

    public String getViewParam1() {
        return viewParam1;
    }

    public void setViewParam1(String viewParam1) {
        this.viewParam1 = viewParam1;
    }

    public String getViewParam2() {
        return viewParam2;
    }

    public void setViewParam2(String viewParam2) {
        this.viewParam2 = viewParam2;
    }

    public String getViewUrl1() {
        return viewUrl1;
    }

    public void setViewUrl1(String viewUrl1) {
        this.viewUrl1 = viewUrl1;
    }

    public String getViewUrl2() {
        return viewUrl2;
    }

    public void setViewUrl2(String viewUrl2) {
        this.viewUrl2 = viewUrl2;
    }

    public String getClickType() {
        return clickType;
    }

    public void setClickType(String clickType) {
        this.clickType = clickType;
    }

    public void setClickSlogan(String clickSlogan) {
        this.clickSlogan = clickSlogan;
    }

    public String getClickUrl1() {
        return clickUrl1;
    }

    public void setClickUrl1(String clickUrl1) {
        this.clickUrl1 = clickUrl1;
    }

    public String getClickUrl2() {
        return clickUrl2;
    }

    public void setClickUrl2(String clickUrl2) {
        this.clickUrl2 = clickUrl2;
    }

    public String getClickUrl3() {
        return clickUrl3;
    }

    public void setClickUrl3(String clickUrl3) {
        this.clickUrl3 = clickUrl3;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getBeacon() {
        return beacon;
    }

    public void setBeacon(String beacon) {
        this.beacon = beacon;
    }

    public void setAdDesc(String adDesc) {
        this.adDesc = adDesc;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Any int is kept as given; a value outside 1 to 4 is not rejected.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
