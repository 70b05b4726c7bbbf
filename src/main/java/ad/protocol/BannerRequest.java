/*
 * Bundles the parts of a banner request under tags 0 to 7: UserInfo, AppInfo, ClickInfo, an
 * LbsLocation, a BannerInfo and the three strings sid, getSid and uuid. The com.a.b.a.d overload
 * fills each nested field by passing a class-wide default, created on first use, and casting the
 * result; tags 0 to 2 are flagged true and tags 3 to 7 false. The com.a.b.a.f overload passes tags
 * 0 to 2 as they stand and tags 3 to 7 only when non-null, so the null checks line up with the
 * false flags.
 */
package ad.protocol;

public final class BannerRequest extends com.a.b.a.g {
	/**
	 * These defaults are shared by all BannerRequest instances. Each stays null until the first
	 * com.a.b.a.d call needs it and is then kept for later calls. They are separate from the
	 * same-typed defaults held by SdkRequest and SettingRequest.
	 */
	static UserInfo defaultUserInfo;
	static AppInfo defaultAppInfo;
	static ClickInfo defaultClickInfo;
	static LbsLocation defaultLocation;
	static BannerInfo defaultBannerInfo;
	public UserInfo userInfo;
	public AppInfo appInfo;
	public ClickInfo clickInfo;
	public LbsLocation location;
	public BannerInfo bannerInfo;
	public String sid;
	/**
	 * Stored at tag 6, separate from sid at tag 5; both start as the empty string.
	 */
	public String getSid;
	public String uuid;

	/**
	 * Nested objects start null and the three strings start empty. The setters called afterwards
	 * only assign, so these values stand.
	 */
	public BannerRequest() {
		this.userInfo = null;
		this.appInfo = null;
		this.clickInfo = null;
		this.location = null;
		this.bannerInfo = null;
		this.sid = "";
		this.getSid = "";
		this.uuid = "";
		setUserInfo(this.userInfo);
		setAppInfo(this.appInfo);
		setClickInfo(this.clickInfo);
		setLocation(this.location);
		setBannerInfo(this.bannerInfo);
		setSid(this.sid);
		setGetSid(this.getSid);
		setUuid(this.uuid);
	}

	public UserInfo getUserInfo() {
		return this.userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void setLocation(LbsLocation location) {
		this.location = location;
	}

	public void setClickInfo(ClickInfo clickInfo) {
		this.clickInfo = clickInfo;
	}

	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	public void setBannerInfo(BannerInfo bannerInfo) {
		this.bannerInfo = bannerInfo;
	}

	@Override
	public void a(com.a.b.a.d _is) {
		// Each default is created once with its no-argument constructor, just before its first
		// use. Its contents are what a new instance holds, for example an LbsLocation with
		// latitude 900000000.
		if (BannerRequest.defaultUserInfo == null) {
			BannerRequest.defaultUserInfo = new UserInfo();
		}
		setUserInfo(this.userInfo = (UserInfo) _is.a(BannerRequest.defaultUserInfo, 0, true));
		if (BannerRequest.defaultAppInfo == null) {
			BannerRequest.defaultAppInfo = new AppInfo();
		}
		setAppInfo(this.appInfo = (AppInfo) _is.a(BannerRequest.defaultAppInfo, 1, true));
		if (BannerRequest.defaultClickInfo == null) {
			BannerRequest.defaultClickInfo = new ClickInfo();
		}
		setClickInfo(this.clickInfo = (ClickInfo) _is.a(BannerRequest.defaultClickInfo, 2, true));
		if (BannerRequest.defaultLocation == null) {
			BannerRequest.defaultLocation = new LbsLocation();
		}
		// From tag 3 onward the flag is false, matching the null checks in the com.a.b.a.f
		// overload.
		setLocation(this.location = (LbsLocation) _is.a(BannerRequest.defaultLocation, 3, false));
		if (BannerRequest.defaultBannerInfo == null) {
			BannerRequest.defaultBannerInfo = new BannerInfo();
		}
		setBannerInfo(this.bannerInfo = (BannerInfo) _is.a(BannerRequest.defaultBannerInfo, 4, false));
		setSid(this.sid = _is.a(5, false));
		setGetSid(this.getSid = _is.a(6, false));
		setUuid(this.uuid = _is.a(7, false));
	}

	@Override
	public void a(com.a.b.a.f _os) {
		// Tags 0 to 2 are passed with no null check. A request built by the constructor holds null
		// in these fields until the setters are called.
		_os.a(this.userInfo, 0);
		_os.a(this.appInfo, 1);
		_os.a(this.clickInfo, 2);
		if (this.location != null) {
			_os.a(this.location, 3);
		}
		if (this.bannerInfo != null) {
			_os.a(this.bannerInfo, 4);
		}
		if (this.sid != null) {
			_os.a(this.sid, 5);
		}
		if (this.getSid != null) {
			_os.a(this.getSid, 6);
		}
		if (this.uuid != null) {
			_os.a(this.uuid, 7);
		}
	}

	public AppInfo getAppInfo() {
		return this.appInfo;
	}

	public void setGetSid(String getSid) {
		this.getSid = getSid;
	}

	public ClickInfo getClickInfo() {
		return this.clickInfo;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	public BannerInfo getBannerInfo() {
	    return this.bannerInfo;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	@Override
	public void a(StringBuilder _os, int _level) {
		// Labels are literals separate from the field names; for example, location is labelled
		// loc.
		com.a.b.a.b_2 _ds = new com.a.b.a.b_2(_os, _level);
		_ds.a(this.userInfo, "user_info");
		_ds.a(this.appInfo, "app_info");
		_ds.a(this.clickInfo, "click_info");
		_ds.a(this.location, "loc");
		_ds.a(this.bannerInfo, "bannerInfo");
		_ds.a(this.sid, "sid");
		_ds.a(this.getSid, "get_sid");
		_ds.a(this.uuid, "uuid");
	}

	@Override
	public Object clone() {
		Object o = null;
		try {
			// If super.clone throws CloneNotSupportedException, the assert stops execution only
			// when assertions are enabled; otherwise this method returns null.
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert false;
		}
		return o;
	}

	@Override
	public boolean equals(Object o) {
		BannerRequest cmp = (BannerRequest) o;
		// Compares the eight fields in declaration order. The nested fields go to com.a.b.a.h.a as
		// whole objects.
		return com.a.b.a.h.a(this.userInfo, cmp.userInfo) && com.a.b.a.h.a(this.appInfo, cmp.appInfo)
				&& com.a.b.a.h.a(this.clickInfo, cmp.clickInfo) && com.a.b.a.h.a(this.location, cmp.location)
				&& com.a.b.a.h.a(this.bannerInfo, cmp.bannerInfo) && com.a.b.a.h.a(this.sid, cmp.sid)
				&& com.a.b.a.h.a(this.getSid, cmp.getSid) && com.a.b.a.h.a(this.uuid, cmp.uuid);
	}
}
