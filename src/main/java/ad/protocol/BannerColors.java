/*
 * Holds a useSdkDefault flag and four strings (titleColor, wordsColor, bannerBgColor and
 * bannerBgOpacity) under tags 1 to 5. AppSettings uses a BannerColors built by this constructor as
 * its shared default for tag 6. Only the flag is passed with true when the fields are filled, and
 * the four strings, flagged false, are skipped by the com.a.b.a.f overload when null.
 */
package ad.protocol;

public final class BannerColors extends com.a.b.a.g {
	public boolean useSdkDefault;
	public String titleColor;
	public String wordsColor;
	public String bannerBgColor;
	public String bannerBgOpacity;

	/**
	 * The flag starts true and every string starts empty, so these are also the contents of the
	 * shared default in AppSettings.
	 */
	public BannerColors() {
		this.useSdkDefault = true;
		this.titleColor = "";
		this.wordsColor = "";
		this.bannerBgColor = "";
		this.bannerBgOpacity = "";
		setUseSdkDefault(this.useSdkDefault);
		setTitleColor(this.titleColor);
		setWordsColor(this.wordsColor);
		setBannerBgColor(this.bannerBgColor);
		setBannerBgOpacity(this.bannerBgOpacity);
	}

	@Override
	public void a(com.a.b.a.d _is) {
		// The local b carries the flag passed with each tag. It is true for tag 1, then set to
		// false again before each of tags 2 to 5.
		boolean b = true;
		setUseSdkDefault(this.useSdkDefault = _is.a(this.useSdkDefault, 1, b));
		b = false;
		setTitleColor(this.titleColor = _is.a(2, b));
		b = false;
		setWordsColor(this.wordsColor = _is.a(3, b));
		b = false;
		setBannerBgColor(this.bannerBgColor = _is.a(4, b));
		b = false;
		setBannerBgOpacity(this.bannerBgOpacity = _is.a(5, b));
	}

	@Override
	public void a(com.a.b.a.f _os) {
		// The boolean at tag 1 is passed without a check; it is the only field here that cannot be
		// null.
		_os.a(this.useSdkDefault, 1);
		if (this.titleColor != null) {
			_os.a(this.titleColor, 2);
		}
		if (this.wordsColor != null) {
			_os.a(this.wordsColor, 3);
		}
		if (this.bannerBgColor != null) {
			_os.a(this.bannerBgColor, 4);
		}
		if (this.bannerBgOpacity != null) {
			_os.a(this.bannerBgOpacity, 5);
		}
	}

	public void setTitleColor(String titleColor) {
		this.titleColor = titleColor;
	}

	@Override
	public void a(StringBuilder _os, int _level) {
		com.a.b.a.b_2 _ds = new com.a.b.a.b_2(_os, _level);
		// The flag's label differs from its field name, while the other four labels match their
		// field names.
		_ds.a(this.useSdkDefault, "isUseSDKDefault");
		_ds.a(this.titleColor, "titleColor");
		_ds.a(this.wordsColor, "wordsColor");
		_ds.a(this.bannerBgColor, "bannerBgColor");
		_ds.a(this.bannerBgOpacity, "bannerBgOpacity");
	}

	public void setUseSdkDefault(boolean useSdkDefault) {
		this.useSdkDefault = useSdkDefault;
	}

	public void setWordsColor(String wordsColor) {
		this.wordsColor = wordsColor;
	}

	public void setBannerBgColor(String bannerBgColor) {
		this.bannerBgColor = bannerBgColor;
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

	public void setBannerBgOpacity(String bannerBgOpacity) {
		this.bannerBgOpacity = bannerBgOpacity;
	}

	@Override
	public boolean equals(Object o) {
		// Checks five pairs in declaration order through com.a.b.a.h.a and returns false at the
		// first one that fails.
		BannerColors cmp = (BannerColors) o;
		return com.a.b.a.h.a(this.useSdkDefault, cmp.useSdkDefault) && com.a.b.a.h.a(this.titleColor, cmp.titleColor)
				&& com.a.b.a.h.a(this.wordsColor, cmp.wordsColor)
				&& com.a.b.a.h.a(this.bannerBgColor, cmp.bannerBgColor)
				&& com.a.b.a.h.a(this.bannerBgOpacity, cmp.bannerBgOpacity);
	}
}
