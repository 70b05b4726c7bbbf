/*
 * Holds an ad report: user and app info, adType and adAmount, a view-count list and a click-count
 * list, an optional location, setting versions and banner info, and sid and uuid strings. a(d)
 * reads indices 0 to 10 into the fields through setters. a(f) passes the same fields to _os with
 * matching indices. a(StringBuilder,int) hands them with labels to a b_2. Seven static prototypes,
 * each created the first time a(d) finds it null, are shared by all instances and passed into the
 * object-typed reads.
 */
package ad.protocol;

import com.a.b.a.b_2;
import com.a.b.a.d;
import com.a.b.a.f;
import com.a.b.a.g;
import com.a.b.a.h;
import java.util.ArrayList;

public final class AdReport extends g {
    /**
     * Shared prototypes for a(d). Each one stays set after its first creation, so later reads by
     * any AdReport reuse it.
     */
    static UserInfo defaultUserInfo;
    static AppInfo defaultAppInfo;
    static ArrayList defaultViewCountList;
    static ArrayList defaultClickCountList;
    static LbsLocation defaultLocation;
    static SettingVersions defaultSettingsVersion;
    static BannerInfo defaultBannerInfo;
    /**
     * The initializers give start values: objects and lists null, ints 0, and sid and uuid the
     * empty string.
     */
    public UserInfo userInfo = null;
    public AppInfo appInfo = null;
    public int adType = 0;
    public int adAmount = 0;
    public ArrayList viewCountList = null;
    public ArrayList clickCountList = null;
    public LbsLocation loc = null;
    public SettingVersions settingsVersion = null;
    public BannerInfo bannerInfo = null;
    public String sid = "";
    public String uuid = "";

    /**
     * The field initializers have already run, so each setter receives the declared start value.
     * sid and uuid are empty rather than null, so a(f) passes them. loc, settingsVersion and
     * bannerInfo are null and skipped.
     */
    public AdReport()
    {
        this.setUserInfo(userInfo);
        this.setAppInfo(appInfo);
        this.setAdType(adType);
        this.setAdAmount(adAmount);
        this.setViewCountList(viewCountList);
        this.setClickCountList(clickCountList);
        this.setLoc(loc);
        this.setSettingsVersion(settingsVersion);
        this.setBannerInfo(bannerInfo);
        this.setSid(sid);
        this.setUuid(uuid);
    }

    public UserInfo getUserInfo()
    {

        return userInfo;
    }

    public AppInfo getAppInfo()
    {

        return appInfo;
    }

    @Override
    public void a(f _os)
    {
        // Indices 0 to 5, including both count lists, are passed without null checks; indices 6 to
        // 10 are passed only when non-null.
        _os.a(userInfo, 0);
        _os.a(appInfo, 1);
        _os.a(adType, 2);
        _os.a(adAmount, 3);
        _os.a(viewCountList, 4);
        _os.a(clickCountList, 5);
        if(loc != null)
            _os.a(loc, 6);
        if(settingsVersion != null)
            _os.a(settingsVersion, 7);
        if(bannerInfo != null)
            _os.a(bannerInfo, 8);
        if(sid != null)
            _os.a(sid, 9);
        if(uuid != null)
            _os.a(uuid, 10);
    }

    @Override
    public void a(d _is)
    {
        // Indices 0 to 5 are read with true as the third argument; indices 6 to 10 pass false.
        if(defaultUserInfo == null)
            defaultUserInfo = new UserInfo();
        this.setUserInfo((UserInfo)_is.a(defaultUserInfo, 0, true));
        if(defaultAppInfo == null)
            defaultAppInfo = new AppInfo();
        this.setAppInfo((AppInfo)_is.a(defaultAppInfo, 1, true));
        this.setAdType(_is.a(adType, 2, true));
        this.setAdAmount(_is.a(adAmount, 3, true));
        if(defaultViewCountList == null)
        {
            // The view-count prototype holds one AdViewRecord before it reaches _is.a at index 4.
            // The cast to Object makes Java choose an _is.a overload whose first parameter accepts
            // Object.
            defaultViewCountList = new ArrayList();
            AdViewRecord vcurec = new AdViewRecord();
            defaultViewCountList.add(vcurec);
        }
        this.setViewCountList((ArrayList)_is.a((Object )defaultViewCountList, 4, true));
        // Same one-element seeding as the view list, here with a AdViewRecord.
        if(defaultClickCountList == null)
        {
            defaultClickCountList = new ArrayList();
            AdViewRecord cci = new AdViewRecord();
            defaultClickCountList.add(cci);
        }
        this.setClickCountList((ArrayList)_is.a((Object )defaultClickCountList, 5, true));
        if(defaultLocation == null)
            defaultLocation = new LbsLocation();
        this.setLoc((LbsLocation)_is.a(defaultLocation, 6, false));
        if(defaultSettingsVersion == null)
            defaultSettingsVersion = new SettingVersions();
        this.setSettingsVersion((SettingVersions)_is.a(defaultSettingsVersion, 7, false));
        if(defaultBannerInfo == null)
            defaultBannerInfo = new BannerInfo();
        this.setBannerInfo((BannerInfo)_is.a(defaultBannerInfo, 8, false));
        // sid and uuid are Strings read with the two-argument form, with no prototype.
        this.setSid(_is.a(9, false));
        this.setUuid(_is.a(10, false));
    }

    @Override
    public void a(StringBuilder _os, int _level)
    {
        b_2 _ds = new b_2(_os, _level);
        _ds.a(userInfo, "user_info");
        _ds.a(appInfo, "app_info");
        _ds.a(adType, "ad_type");
        _ds.a(adAmount, "ad_amount");
        _ds.a(viewCountList, "view_count_list");
        _ds.a(clickCountList, "click_count_list");
        _ds.a(loc, "loc");
        // settingsVersion is labelled settingVerions; all other labels are snake_case or match the
        // field name.
        _ds.a(settingsVersion, "settingVerions");
        _ds.a(bannerInfo, "bannerInfo");
        _ds.a(sid, "sid");
        _ds.a(uuid, "uuid");
    }

    public void setAppInfo(AppInfo appInfo)
    {

        this.appInfo = appInfo;
    }
    public void setSettingsVersion(SettingVersions settingsVersion)
    {

        this.settingsVersion = settingsVersion;
    }
    public void setLoc(LbsLocation loc)
    {

        this.loc = loc;
    }
    public void setUuid(String uuid)
    {

        this.uuid = uuid;
    }
    public void setSid(String sid)
    {

        this.sid = sid;
    }
    public void setClickCountList(ArrayList clkCountList)
    {

        this.clickCountList = clkCountList;
    }

    @Override
    public Object clone()
    {
        // A CloneNotSupportedException from super.clone() trips the assert only when assertions
        // are enabled; otherwise the method returns null.
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch(CloneNotSupportedException ex)
        {
            assert false;
        }
        return o;
    }

    public void setViewCountList(ArrayList viewCountList)
    {

        this.viewCountList = viewCountList;
    }
    public void setAdAmount(int adAmount)
    {

        this.adAmount = adAmount;
    }
    public void setAdType(int adType)
    {

        this.adType = adType;
    }
    public BannerInfo getBannerInfo()
    {

        return bannerInfo;
    }
    public void setBannerInfo(BannerInfo bannerInfo)
    {

        this.bannerInfo = bannerInfo;
    }
    @Override
    public boolean equals(Object other)
    {
        AdReport o = (AdReport)other;
        // The argument has to be an AdReport for the cast to succeed. The result is true only when
        // h.a returns true for all eleven field pairs in order, stopping at the first false.
        return h.a(userInfo, o.userInfo) && h.a(appInfo, o.appInfo) && h.a(adType, o.adType) && h.a(adAmount, o.adAmount) && h.a(viewCountList, o.viewCountList) && h.a(clickCountList, o.clickCountList) && h.a(loc, o.loc) && h.a(settingsVersion, o.settingsVersion) && h.a(bannerInfo, o.bannerInfo) && h.a(sid, o.sid) && h.a(uuid, o.uuid);
    }

    public void setUserInfo(UserInfo userInfo)
    {

        this.userInfo = userInfo;
    }
}
