/*
 * Holds eleven values for an app, ten strings and the int appMode, under tags 0 to 10. The
 * com.a.b.a.d overload of a assigns every field from tagged calls, the com.a.b.a.f overload passes
 * them back under the same tags, and the StringBuilder overload hands each to a com.a.b.a.b_2 with
 * a label. BannerRequest, SdkRequest and SettingRequest each keep one AppInfo, plus a class-wide
 * default built by this constructor.
 */
package ad.protocol;

public final class AppInfo extends com.a.b.a.g {
	public String appId;
	public String appKey;
	public String appName;
	public String appSignature;
	public String appVersion;
	public String auxKey;
	public String sdkVersion;
	public int appMode;
	public String appVersionCode;
	public String releaseChannel;
	public String integrateId;

	/**
	 * Every string starts empty and appMode starts at 0. Each setter only assigns, so the setter
	 * calls that follow leave these values as they are.
	 */
	public AppInfo() {
		this.appId = "";
		this.appKey = "";
		this.appName = "";
		this.appSignature = "";
		this.appVersion = "";
		this.auxKey = "";
		this.sdkVersion = "";
		this.appMode = 0;
		this.appVersionCode = "";
		this.releaseChannel = "";
		this.integrateId = "";
		setAppId(this.appId);
		setAppKey(this.appKey);
		setAppName(this.appName);
		setAppSignature(this.appSignature);
		setAppVersion(this.appVersion);
		setAuxKey(this.auxKey);
		setSdkVersion(this.sdkVersion);
		setAppMode(this.appMode);
		setAppVersionCode(this.appVersionCode);
		setReleaseChannel(this.releaseChannel);
		setIntegrateId(this.integrateId);
	}

	public void setAppMode(int appMode) {
		this.appMode = appMode;
	}

	@Override
	public void a(com.a.b.a.d _is) {
		// Tags 0 to 7 are passed with the flag true and tags 8 to 10 with false. The com.a.b.a.f
		// overload mirrors this split, since it skips only fields 8 to 10 when they are null.
		setAppId(this.appId = _is.a(0, true));
		setAppKey(this.appKey = _is.a(1, true));
		setAppName(this.appName = _is.a(2, true));
		setAppSignature(this.appSignature = _is.a(3, true));
		setAppVersion(this.appVersion = _is.a(4, true));
		setAuxKey(this.auxKey = _is.a(5, true));
		setSdkVersion(this.sdkVersion = _is.a(6, true));
		// The current appMode is passed as the first argument, which makes Java choose the int
		// overload. The string fields use the two-argument form instead.
		setAppMode(this.appMode = _is.a(this.appMode, 7, true));
		setAppVersionCode(this.appVersionCode = _is.a(8, false));
		setReleaseChannel(this.releaseChannel = _is.a(9, false));
		setIntegrateId(this.integrateId = _is.a(10, false));
	}

	@Override
	public void a(com.a.b.a.f _os) {
		// Order and tags follow the com.a.b.a.d overload. Fields 0 to 7 are passed even when null,
		// while 8 to 10 are checked first.
		_os.a(this.appId, 0);
		_os.a(this.appKey, 1);
		_os.a(this.appName, 2);
		_os.a(this.appSignature, 3);
		_os.a(this.appVersion, 4);
		_os.a(this.auxKey, 5);
		_os.a(this.sdkVersion, 6);
		_os.a(this.appMode, 7);
		if (this.appVersionCode != null) {
			_os.a(this.appVersionCode, 8);
		}
		if (this.releaseChannel != null) {
			_os.a(this.releaseChannel, 9);
		}
		if (this.integrateId != null) {
			_os.a(this.integrateId, 10);
		}
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	@Override
	public void a(StringBuilder _os, int _level) {
		// Labels are string literals kept apart from the Java field names, so renaming a field
		// changes none of them. The last label uses camel case, while the others use underscores.
		com.a.b.a.b_2 _ds = new com.a.b.a.b_2(_os, _level);
		_ds.a(this.appId, "app_id");
		_ds.a(this.appKey, "app_key");
		_ds.a(this.appName, "app_name");
		_ds.a(this.appSignature, "app_signature");
		_ds.a(this.appVersion, "app_version");
		_ds.a(this.auxKey, "aux_key");
		_ds.a(this.sdkVersion, "sdk_version");
		_ds.a(this.appMode, "app_mode");
		_ds.a(this.appVersionCode, "app_version_code");
		_ds.a(this.releaseChannel, "release_channel");
		_ds.a(this.integrateId, "integrateId");
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setAppName(String appName) {
		this.appName = appName;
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

	public void setAppSignature(String appSignature) {
		this.appSignature = appSignature;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	@Override
	public boolean equals(Object o) {
		// Compares all eleven fields pairwise through com.a.b.a.h.a, in declaration order, and
		// stops at the first call that returns false.
		AppInfo cmp = (AppInfo) o;
		return com.a.b.a.h.a(this.appId, cmp.appId) && com.a.b.a.h.a(this.appKey, cmp.appKey)
				&& com.a.b.a.h.a(this.appName, cmp.appName)
				&& com.a.b.a.h.a(this.appSignature, cmp.appSignature)
				&& com.a.b.a.h.a(this.appVersion, cmp.appVersion) && com.a.b.a.h.a(this.auxKey, cmp.auxKey)
				&& com.a.b.a.h.a(this.sdkVersion, cmp.sdkVersion) && com.a.b.a.h.a(this.appMode, cmp.appMode)
				&& com.a.b.a.h.a(this.appVersionCode, cmp.appVersionCode)
				&& com.a.b.a.h.a(this.releaseChannel, cmp.releaseChannel)
				&& com.a.b.a.h.a(this.integrateId, cmp.integrateId);
	}

	public void setAuxKey(String auxKey) {
		this.auxKey = auxKey;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public void setAppVersionCode(String appVersionCode) {
		this.appVersionCode = appVersionCode;
	}

	public void setReleaseChannel(String releaseChannel) {
		this.releaseChannel = releaseChannel;
	}

	public void setIntegrateId(String integrateId) {
		this.integrateId = integrateId;
	}
}
