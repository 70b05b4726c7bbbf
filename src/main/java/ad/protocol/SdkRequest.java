/*
 * Carries a UserInfo, an AppInfo, an optional LbsLocation and the strings sid and uuid under tags
 * 0 to 4. This is a smaller set than in BannerRequest, with no ClickInfo or BannerInfo, so the tag
 * numbers differ between the two classes. The com.a.b.a.d overload fills the nested fields through
 * class-wide defaults, built on first use, and casts the results. Tags 0 and 1 are flagged true,
 * the rest false, and the com.a.b.a.f overload skips only the false-flagged fields when null.
 */
package ad.protocol;

public final class SdkRequest extends com.a.b.a.g {
	/**
	 * These defaults belong to SdkRequest alone. Each is created on first need and then reused by
	 * every instance.
	 */
	static UserInfo defaultUserInfo;
	static AppInfo defaultAppInfo;
	static LbsLocation defaultLocation;
	public UserInfo userInfo;
	public AppInfo appInfo;
	public LbsLocation location;
	public String sid;
	public String uuid;

	/**
	 * Nested objects start null and the strings start empty.
	 */
	public SdkRequest() {
		this.userInfo = null;
		this.appInfo = null;
		this.location = null;
		this.sid = "";
		this.uuid = "";
		setUserInfo(this.userInfo);
		setAppInfo(this.appInfo);
		setLocation(this.location);
		setSid(this.sid);
		setUuid(this.uuid);
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void setLocation(LbsLocation location) {
		this.location = location;
	}

	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	@Override
	public void a(com.a.b.a.d _is) {
		if (SdkRequest.defaultUserInfo == null) {
			SdkRequest.defaultUserInfo = new UserInfo();
		}
		// The cast must match the class of the default passed in; a result of another class throws
		// ClassCastException.
		setUserInfo(this.userInfo = (UserInfo) _is.a(SdkRequest.defaultUserInfo, 0, true));
		if (SdkRequest.defaultAppInfo == null) {
			SdkRequest.defaultAppInfo = new AppInfo();
		}
		setAppInfo(this.appInfo = (AppInfo) _is.a(SdkRequest.defaultAppInfo, 1, true));
		if (SdkRequest.defaultLocation == null) {
			SdkRequest.defaultLocation = new LbsLocation();
		}
		setLocation(this.location = (LbsLocation) _is.a(SdkRequest.defaultLocation, 2, false));
		// Here sid and uuid sit at tags 3 and 4, whereas BannerRequest uses 5 and 7 for the same
		// names.
		setSid(this.sid = _is.a(3, false));
		setUuid(this.uuid = _is.a(4, false));
	}

	@Override
	public void a(com.a.b.a.f _os) {
		// userInfo and appInfo are passed with no null check, matching their true flags.
		_os.a(this.userInfo, 0);
		_os.a(this.appInfo, 1);
		if (this.location != null) {
			_os.a(this.location, 2);
		}
		if (this.sid != null) {
			_os.a(this.sid, 3);
		}
		if (this.uuid != null) {
			_os.a(this.uuid, 4);
		}
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	@Override
	public void a(StringBuilder _os, int _level) {
		com.a.b.a.b_2 _ds = new com.a.b.a.b_2(_os, _level);
		_ds.a(this.userInfo, "user_info");
		_ds.a(this.appInfo, "app_info");
		_ds.a(this.location, "loc");
		_ds.a(this.sid, "sid");
		_ds.a(this.uuid, "uuid");
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	@Override
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert false;
		}
		return o;
	}

	@Override
	public boolean equals(Object o) {
		SdkRequest cmp = (SdkRequest) o;
		// Compares the five fields in declaration order and stops at the first com.a.b.a.h.a call
		// that returns false.
		return com.a.b.a.h.a(this.userInfo, cmp.userInfo) && com.a.b.a.h.a(this.appInfo, cmp.appInfo)
				&& com.a.b.a.h.a(this.location, cmp.location) && com.a.b.a.h.a(this.sid, cmp.sid)
				&& com.a.b.a.h.a(this.uuid, cmp.uuid);
	}
}
