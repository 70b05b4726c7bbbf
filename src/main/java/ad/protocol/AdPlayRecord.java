/*
 * Holds one playback record: user and app info, previous and current ad ids, playing seconds, a
 * location, costMillis, a result code, an sdkTimeStamp, banner info, the sid, preSid and getSid
 * strings, and a uuid string. a(d) fills the fields through setters using indices 0 to 13. a(f)
 * passes them to _os with the same indices. a(StringBuilder,int) lists them with labels through a
 * b_2. Keeping each field's index equal in a(d) and a(f) is what lets the two methods line up.
 * Four static prototypes, built on first read, supply the object-typed reads.
 */
package ad.protocol;

import com.a.b.a.b_2;
import com.a.b.a.d;
import com.a.b.a.f;
import com.a.b.a.g;
import com.a.b.a.h;

public final class AdPlayRecord extends g {
    /**
     * Prototypes for the object reads in a(d). Each is created the first time a(d) finds it null
     * and is then shared by every AdPlayRecord.
     */
    static UserInfo defaultUserInfo;
    static AppInfo defaultAppInfo;
    static LbsLocation defaultLocation;
    static BannerInfo defaultBannerInfo;

    public UserInfo getUserInfo()
    {

        return userInfo;
    }
    @Override
    public void a(f _os)
    {
        // userInfo, appInfo and the three ids at indices 0 to 4 are passed without null checks,
        // even though userInfo and appInfo start null in the constructor.
        _os.a(userInfo, 0);
        _os.a(appInfo, 1);
        _os.a(preAdId, 2);
        _os.a(curAdId, 3);
        _os.a(playingSeconds, 4);
        // loc is skipped when null, so a new record with no location set emits nothing for index
        // 5.
        if(loc != null)
            _os.a(loc, 5);
        // costMillis and adPlayResultCode are primitives and are always passed.
        _os.a(costMillis, 6);
        _os.a(adPlayResultCode, 7);
        // From index 8 on, every field is an object and is passed only when non-null.
        if(sdkTimeStamp != null)
            _os.a(sdkTimeStamp, 8);
        if(bannerInfo != null)
            _os.a(bannerInfo, 9);
        if(sid != null)
            _os.a(sid, 10);
        if(preSid != null)
            _os.a(preSid, 11);
        if(getSid != null)
            _os.a(getSid, 12);
        if(uuid != null)
            _os.a(uuid, 13);
    }

    @Override
    public void a(d _is)
    {
        // Indices 0 to 4 are read with true as the third argument; indices 5 to 13 pass false.
        if(defaultUserInfo == null)
            defaultUserInfo = new UserInfo();
        this.setUserInfo((UserInfo)_is.a(defaultUserInfo, 0, true));
        if(defaultAppInfo == null)
            defaultAppInfo = new AppInfo();
        this.setAppInfo((AppInfo)_is.a(defaultAppInfo, 1, true));
        // Each primitive read passes the field's current value as the first argument; on a freshly
        // constructed record these are all 0.
        this.setPreAdId(_is.a(preAdId, 2, true));
        this.setCurAdId(_is.a(curAdId, 3, true));
        this.setPlayingSeconds(_is.a(playingSeconds, 4, true));
        if(defaultLocation == null)
            defaultLocation = new LbsLocation();
        this.setLoc((LbsLocation)_is.a(defaultLocation, 5, false));
        this.setCostMillis(_is.a(costMillis, 6, false));
        this.setAdPlayResultCode(_is.a(adPlayResultCode, 7, false));
        // sdkTimeStamp and the four string fields from index 10 use the two-argument _is.a with no
        // prototype.
        this.setSdkTimeStamp(_is.a(8, false));
        if(defaultBannerInfo == null)
            defaultBannerInfo = new BannerInfo();
        this.setBannerInfo((BannerInfo)_is.a(defaultBannerInfo, 9, false));
        this.setSid(_is.a(10, false));
        this.setPreSid(_is.a(11, false));
        this.setGetSid(_is.a(12, false));
        // Unlike the DeviceId uuid in the reply messages of this package, uuid here is a String.
        this.setUuid(_is.a(13, false));
    }

    public AppInfo getAppInfo()
    {

        return appInfo;
    }
    public int getCurAdId()
    {

        return curAdId;
    }
    public void setPreSid(String preSid)
    {

        this.preSid = preSid;
    }
    public void setCurAdId(int curAdId)
    {

        this.curAdId = curAdId;
    }
    public void setPlayingSeconds(int playingSeconds)
    {

        this.playingSeconds = playingSeconds;
    }
    public BannerInfo getBannerInfo()
    {

        return bannerInfo;
    }
    public void setSid(String sid)
    {

        this.sid = sid;
    }
    @Override
    public Object clone()
    {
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

    @Override
    public void a(StringBuilder _os, int _level)
    {
        b_2 _ds = new b_2(_os, _level);
        _ds.a(userInfo, "user_info");
        _ds.a(appInfo, "app_info");
        _ds.a(preAdId, "pre_ad_id");
        _ds.a(curAdId, "cur_ad_id");
        _ds.a(playingSeconds, "playingSeconds");
        _ds.a(loc, "loc");
        // Labels do not all match field names: costMillis is labelled costmillseconds, and the
        // user, app, id and sid fields use snake_case labels.
        _ds.a(costMillis, "costmillseconds");
        _ds.a(adPlayResultCode, "adPlayResultCode");
        _ds.a(sdkTimeStamp, "sdkTimeStamp");
        _ds.a(bannerInfo, "bannerInfo");
        _ds.a(sid, "sid");
        _ds.a(preSid, "pre_sid");
        _ds.a(getSid, "get_sid");
        _ds.a(uuid, "uuid");
    }

    public void setSdkTimeStamp(String sdkTimeStamp)
    {

        this.sdkTimeStamp = sdkTimeStamp;
    }
    public void setBannerInfo(BannerInfo bannerInfo)
    {

        this.bannerInfo = bannerInfo;
    }
    public void setUuid(String uuid)
    {

        this.uuid = uuid;
    }
    public void setAppInfo(AppInfo appInfo)
    {

        this.appInfo = appInfo;
    }
    public void setLoc(LbsLocation loc)
    {

        this.loc = loc;
    }
    public void setGetSid(String getSid)
    {

        this.getSid = getSid;
    }
    public void setUserInfo(UserInfo userInfo)
    {

        this.userInfo = userInfo;
    }
    public void setPreAdId(int preAdId)
    {

        this.preAdId = preAdId;
    }
    public void setCostMillis(int costMillis)
    {

        this.costMillis = costMillis;
    }
    @Override
    public boolean equals(Object other)
    {
        AdPlayRecord o = (AdPlayRecord)other;
        // The argument has to be an AdPlayRecord for the cast to succeed. The result is true only
        // if h.a returns true for all fourteen field pairs, evaluated left to right and stopping
        // at the first false.
        return h.a(userInfo, o.userInfo) && h.a(appInfo, o.appInfo) && h.a(preAdId, o.preAdId) && h.a(curAdId, o.curAdId) && h.a(playingSeconds, o.playingSeconds) && h.a(loc, o.loc) && h.a(costMillis, o.costMillis) && h.a(adPlayResultCode, o.adPlayResultCode) && h.a(sdkTimeStamp, o.sdkTimeStamp) && h.a(bannerInfo, o.bannerInfo) && h.a(sid, o.sid) && h.a(preSid, o.preSid) && h.a(getSid, o.getSid) && h.a(uuid, o.uuid);
    }

    public void setAdPlayResultCode(int adPlayResultCode)
    {

        this.adPlayResultCode = adPlayResultCode;
    }
    /**
     * Object fields start null and the five String fields start empty. So on a new record, a(f)
     * skips loc and bannerInfo but passes all five strings. Each start value is then pushed back
     * through its setter.
     */
    public AdPlayRecord()
    {
        userInfo = null;
        appInfo = null;
        preAdId = 0;
        curAdId = 0;
        playingSeconds = 0;
        loc = null;
        costMillis = 0;
        adPlayResultCode = 0;
        sdkTimeStamp = "";
        bannerInfo = null;
        sid = "";
        preSid = "";
        getSid = "";
        uuid = "";
        this.setUserInfo(userInfo);
        this.setAppInfo(appInfo);
        this.setPreAdId(preAdId);
        this.setCurAdId(curAdId);
        this.setPlayingSeconds(playingSeconds);
        this.setLoc(loc);
        this.setCostMillis(costMillis);
        this.setAdPlayResultCode(adPlayResultCode);
        this.setSdkTimeStamp(sdkTimeStamp);
        this.setBannerInfo(bannerInfo);
        this.setSid(sid);
        this.setPreSid(preSid);
        this.setGetSid(getSid);
        this.setUuid(uuid);
    }

    public UserInfo userInfo;
    public AppInfo appInfo;
    public int preAdId;
    public int curAdId;
    public int playingSeconds;
    public LbsLocation loc;
    public int costMillis;
    public int adPlayResultCode;
    public String sdkTimeStamp;
    public BannerInfo bannerInfo;
    public String sid;
    public String preSid;
    public String getSid;
    public String uuid;
}
