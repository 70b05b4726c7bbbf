/*
 * Groups app-level settings under tags 1 to 6: a modified flag, a long latestVersion, an int
 * appPlayStatus and three nested objects (RefreshSetting, AppModeSetting and BannerColors). To
 * fill each nested field from a com.a.b.a.d, the code passes a class-wide default instance,
 * created on first use, and casts the result back to that class. The com.a.b.a.f overload passes
 * the nested fields only when they are non-null, while equals and the StringBuilder overload cover
 * all six fields.
 */
package ad.protocol;

public final class AppSettings extends com.a.b.a.g {
	public boolean isModified;
	public long latestVersion;
	public int appPlayStatus;
	public RefreshSetting appRefreshSetting;
	public AppModeSetting appModeSetting;
	public BannerColors appColorsSetting;
	/**
	 * These defaults are shared by every AppSettings instance. Each stays null until the first
	 * call of the com.a.b.a.d overload, which creates it once and reuses it from then on.
	 */
	static RefreshSetting defaultRefreshSetting;
	static AppModeSetting defaultModeSetting;
	static BannerColors defaultColorsSetting;

	/**
	 * All three nested fields start null, so an instance built here and passed straight to the
	 * com.a.b.a.f overload sends only tags 1 to 3.
	 */
	public AppSettings() {
		this.isModified = false;
		this.latestVersion = 0L;
		this.appPlayStatus = 0;
		this.appRefreshSetting = null;
		this.appModeSetting = null;
		this.appColorsSetting = null;
		setModified(this.isModified);
		setLatestVersion(this.latestVersion);
		setAppPlayStatus(this.appPlayStatus);
		setAppRefreshSetting(this.appRefreshSetting);
		setAppModeSetting(this.appModeSetting);
		setAppColorsSetting(this.appColorsSetting);
	}

	public void setAppPlayStatus(int appPlayStatus) {
		this.appPlayStatus = appPlayStatus;
	}

	public void setLatestVersion(long latestVersion) {
		this.latestVersion = latestVersion;
	}

	public void setAppColorsSetting(BannerColors appColorsSetting) {
		this.appColorsSetting = appColorsSetting;
	}

	public void setAppModeSetting(AppModeSetting appModeSetting) {
		this.appModeSetting = appModeSetting;
	}

	public void setAppRefreshSetting(RefreshSetting appRefreshSetting) {
		this.appRefreshSetting = appRefreshSetting;
	}

	@Override
	public void a(com.a.b.a.d _is) {
		// Only tag 1 is flagged true; tags 2 to 6 are all passed with false.
		setModified(this.isModified = _is.a(this.isModified, 1, true));
		// latestVersion is declared long, so passing it as the first argument selects the long
		// overload, and the result is assigned back without a cast.
		setLatestVersion(this.latestVersion = _is.a(this.latestVersion, 2, false));
		setAppPlayStatus(this.appPlayStatus = _is.a(this.appPlayStatus, 3, false));
		if (AppSettings.defaultRefreshSetting == null) {
			AppSettings.defaultRefreshSetting = new RefreshSetting();
		}
		// The cast requires the returned object to be a RefreshSetting, or a ClassCastException is
		// thrown. The two casts below follow the same rule for their own classes.
		setAppRefreshSetting(this.appRefreshSetting = (RefreshSetting) _is
				.a(AppSettings.defaultRefreshSetting, 4, false));
		if (AppSettings.defaultModeSetting == null) {
			AppSettings.defaultModeSetting = new AppModeSetting();
		}
		setAppModeSetting(this.appModeSetting = (AppModeSetting) _is.a(AppSettings.defaultModeSetting, 5, false));
		if (AppSettings.defaultColorsSetting == null) {
			AppSettings.defaultColorsSetting = new BannerColors();
		}
		setAppColorsSetting(
				this.appColorsSetting = (BannerColors) _is.a(AppSettings.defaultColorsSetting, 6, false));
	}

	@Override
	public void a(com.a.b.a.f _os) {
		// The primitives at tags 1 to 3 are always passed, because they cannot be null.
		_os.a(this.isModified, 1);
		_os.a(this.latestVersion, 2);
		_os.a(this.appPlayStatus, 3);
		if (this.appRefreshSetting != null) {
			_os.a(this.appRefreshSetting, 4);
		}
		if (this.appModeSetting != null) {
			_os.a(this.appModeSetting, 5);
		}
		if (this.appColorsSetting != null) {
			_os.a(this.appColorsSetting, 6);
		}
	}

	@Override
	public void a(StringBuilder _os, int _level) {
		com.a.b.a.b_2 _ds = new com.a.b.a.b_2(_os, _level);
		_ds.a(this.isModified, "isModified");
		_ds.a(this.latestVersion, "latestVersion");
		_ds.a(this.appPlayStatus, "appPlayStatus");
		_ds.a(this.appRefreshSetting, "appRefreshSetting");
		_ds.a(this.appModeSetting, "appModeSetting");
		_ds.a(this.appColorsSetting, "appColorsSetting");
	}

	public void setModified(boolean isModified) {
		this.isModified = isModified;
	}

	/**
	 * If super.clone throws CloneNotSupportedException, the assert stops execution only when
	 * assertions are enabled; otherwise this method returns null.
	 */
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
		AppSettings cmp = (AppSettings) o;
		// The nested objects are compared as whole objects through com.a.b.a.h.a. The chain stops
		// at the first call that returns false.
		return com.a.b.a.h.a(this.isModified, cmp.isModified)
				&& com.a.b.a.h.a(this.latestVersion, cmp.latestVersion)
				&& com.a.b.a.h.a(this.appPlayStatus, cmp.appPlayStatus)
				&& com.a.b.a.h.a(this.appRefreshSetting, cmp.appRefreshSetting)
				&& com.a.b.a.h.a(this.appModeSetting, cmp.appModeSetting)
				&& com.a.b.a.h.a(this.appColorsSetting, cmp.appColorsSetting);
	}
}
