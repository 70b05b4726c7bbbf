/*
 * Pairs a useSdkDefault flag with an int refreshInterval under tags 1 and 2. AppSettings creates
 * one with this constructor as its default for tag 4.
 */
package ad.protocol;

public final class RefreshSetting extends com.a.b.a.g {
	public boolean useSdkDefault;
	public int refreshInterval;

	/**
	 * The flag starts true and the interval starts at 0, so the shared default in AppSettings
	 * carries exactly these values.
	 */
	public RefreshSetting() {
		this.useSdkDefault = true;
		this.refreshInterval = 0;
		setUseSdkDefault(this.useSdkDefault);
		setRefreshInterval(this.refreshInterval);
	}

	public void setRefreshInterval(int refreshInterval) {
		this.refreshInterval = refreshInterval;
	}

	@Override
	public void a(com.a.b.a.d _is) {
		// Tag 1 is flagged true and tag 2 false. Both are passed to com.a.b.a.f without checks,
		// because neither field is a reference.
		setUseSdkDefault(this.useSdkDefault = _is.a(this.useSdkDefault, 1, true));
		setRefreshInterval(this.refreshInterval = _is.a(this.refreshInterval, 2, false));
	}

	@Override
	public void a(com.a.b.a.f _os) {
		_os.a(this.useSdkDefault, 1);
		_os.a(this.refreshInterval, 2);
	}

	@Override
	public void a(StringBuilder _os, int _level) {
		com.a.b.a.b_2 _ds = new com.a.b.a.b_2(_os, _level);
		// useSdkDefault is labelled isUseSDKDefault, as it is in AppModeSetting and BannerColors.
		_ds.a(this.useSdkDefault, "isUseSDKDefault");
		_ds.a(this.refreshInterval, "refreshInterval");
	}

	public void setUseSdkDefault(boolean useSdkDefault) {
		this.useSdkDefault = useSdkDefault;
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
		RefreshSetting cmp = (RefreshSetting) o;
		return com.a.b.a.h.a(this.useSdkDefault, cmp.useSdkDefault)
				&& com.a.b.a.h.a(this.refreshInterval, cmp.refreshInterval);
	}
}
