/*
 * Carries a UserInfo, an AppInfo, an optional SettingVersions and the strings sid and uuid under
 * tags 0 to 4. Tags 0 and 1 are flagged true when the fields are filled and are passed without
 * checks. Tags 2 to 4 are flagged false and passed only when non-null. Nested values are filled by
 * passing class-wide defaults, created on first use, and casting the results.
 */
package ad.protocol;

public final class SettingRequest extends com.a.b.a.g {
	/**
	 * These defaults are shared by every SettingRequest. They are separate from the same-typed
	 * defaults in the other request classes, though each is built by the same no-argument
	 * constructor.
	 */
	static UserInfo defaultUserInfo;
	static AppInfo defaultAppInfo;
	static SettingVersions defaultSettingVersions;
	public UserInfo userInfo;
	public AppInfo appInfo;
	public SettingVersions settingVersions;
	public String sid;
	public String uuid;

	/**
	 * All references start null, except the two strings, which start empty.
	 */
	public SettingRequest() {
		this.userInfo = null;
		this.appInfo = null;
		this.settingVersions = null;
		this.sid = "";
		this.uuid = "";
		setUserInfo(this.userInfo);
		setAppInfo(this.appInfo);
		setSettingVersions(this.settingVersions);
		setSid(this.sid);
		setUuid(this.uuid);
	}

	public UserInfo getUserInfo() {
		return this.userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	public void setSettingVersions(SettingVersions settingVersions) {
		this.settingVersions = settingVersions;
	}

	@Override
	public void a(com.a.b.a.d _is) {
		if (SettingRequest.defaultUserInfo == null) {
			SettingRequest.defaultUserInfo = new UserInfo();
		}
		setUserInfo(this.userInfo = (UserInfo) _is.a(SettingRequest.defaultUserInfo, 0, true));
		if (SettingRequest.defaultAppInfo == null) {
			SettingRequest.defaultAppInfo = new AppInfo();
		}
		setAppInfo(this.appInfo = (AppInfo) _is.a(SettingRequest.defaultAppInfo, 1, true));
		// The SettingVersions default is built only on the first call; later calls of any instance
		// reuse it.
		if (SettingRequest.defaultSettingVersions == null) {
			SettingRequest.defaultSettingVersions = new SettingVersions();
		}
		setSettingVersions(
				this.settingVersions = (SettingVersions) _is.a(SettingRequest.defaultSettingVersions, 2, false));
		setSid(this.sid = _is.a(3, false));
		setUuid(this.uuid = _is.a(4, false));
	}

	@Override
	public void a(com.a.b.a.f _os) {
		// The first two fields are passed even when null; the constructor leaves them null until
		// the setters are called.
		_os.a(this.userInfo, 0);
		_os.a(this.appInfo, 1);
		if (this.settingVersions != null) {
			_os.a(this.settingVersions, 2);
		}
		if (this.sid != null) {
			_os.a(this.sid, 3);
		}
		if (this.uuid != null) {
			_os.a(this.uuid, 4);
		}
	}

	public AppInfo getAppInfo() {
		return this.appInfo;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	@Override
	public void a(StringBuilder _os, int _level) {
		com.a.b.a.b_2 _ds = new com.a.b.a.b_2(_os, _level);
		_ds.a(this.userInfo, "user_info");
		_ds.a(this.appInfo, "app_info");
		// This label is a literal and does not follow the field name.
		_ds.a(this.settingVersions, "settingVerions");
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
		SettingRequest cmp = (SettingRequest) o;
		// Compares the five fields in declaration order and stops at the first com.a.b.a.h.a call
		// that returns false.
		return com.a.b.a.h.a(this.userInfo, cmp.userInfo) && com.a.b.a.h.a(this.appInfo, cmp.appInfo)
				&& com.a.b.a.h.a(this.settingVersions, cmp.settingVersions) && com.a.b.a.h.a(this.sid, cmp.sid)
				&& com.a.b.a.h.a(this.uuid, cmp.uuid);
	}
}
