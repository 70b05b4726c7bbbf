/*
 * Holds two int values, adId and viewCount, under tags 0 and 1. The overload of a taking a
 * com.a.b.a.d assigns both fields from its calls, the one taking a com.a.b.a.f passes them under
 * the same tags, and the StringBuilder overload hands them to a com.a.b.a.b_2 with text labels.
 */
package ad.protocol;

public final class AdViewRecord extends com.a.b.a.g {
	public int adId;
	public int viewCount;

	public AdViewRecord() {
		this.adId = 0;
		setAdId(this.adId);
		this.viewCount = 0;
		setViewCount(this.viewCount);
	}

	public void setAdId(int value) {
		this.adId = value;
	}

	@Override
	public void a(com.a.b.a.d _is) {
		// The tag passed here must stay equal to the tag used for the same field in the
		// com.a.b.a.f overload below.
		setAdId(this.adId = _is.a(this.adId, 0, true));
		setViewCount(this.viewCount = _is.a(this.viewCount, 1, true));
	}

	@Override
	public void a(com.a.b.a.f _os) {
		_os.a(this.adId, 0);
		_os.a(this.viewCount, 1);
	}

	@Override
	public void a(StringBuilder _os, int _level) {
		com.a.b.a.b_2 _ds = new com.a.b.a.b_2(_os, _level);
		_ds.a(this.adId, "ad_id");
		_ds.a(this.viewCount, "view_count");
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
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
		AdViewRecord cmp = (AdViewRecord) o;
		return com.a.b.a.h.a(this.adId, cmp.adId) && com.a.b.a.h.a(this.viewCount, cmp.viewCount);
	}
}
