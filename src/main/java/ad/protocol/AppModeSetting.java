/*
 * Pairs a useSdkDefault flag with an int appMode under tags 1 and 2. AppSettings creates one with
 * this constructor and passes it as the default when it fills its tag 5 field.
 */
package ad.protocol;

public final class AppModeSetting extends com.a.b.a.g {
	public boolean useSdkDefault;
	public int appMode;

	public AppModeSetting() {
		// useSdkDefault starts true and appMode starts at 0. A fresh instance, and so the shared
		// default in AppSettings, carries these values.
		this.useSdkDefault = true;
		this.appMode = 0;
		setUseSdkDefault(this.useSdkDefault);
		setAppMode(this.appMode);
	}

	public void setAppMode(int appMode) {
		this.appMode = appMode;
	}

	@Override
	public void a(com.a.b.a.d _is) {
		// Only tag 1 is flagged true. Tag 2 is flagged false, yet the com.a.b.a.f overload passes
		// appMode without a check, because an int cannot be null.
		setUseSdkDefault(this.useSdkDefault = _is.a(this.useSdkDefault, 1, true));
		setAppMode(this.appMode = _is.a(this.appMode, 2, false));
	}

	@Override
	public void a(com.a.b.a.f _os) {
		_os.a(this.useSdkDefault, 1);
		_os.a(this.appMode, 2);
	}

	@Override
	public void a(StringBuilder _os, int _level) {
		com.a.b.a.b_2 _ds = new com.a.b.a.b_2(_os, _level);
		_ds.a(this.useSdkDefault, "isUseSDKDefault");
		_ds.a(this.appMode, "appMode");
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
		AppModeSetting cmp = (AppModeSetting) o;
		return com.a.b.a.h.a(this.useSdkDefault, cmp.useSdkDefault)
				&& com.a.b.a.h.a(this.appMode, cmp.appMode);
	}
}
