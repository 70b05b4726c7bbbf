/*
 * Holds a position as the ints latitude, longitude and altitude, an int type, and an optional byte
 * array lbsKeyData, under tags 0 to 4. The four ints are flagged true and always passed to
 * com.a.b.a.f, while the array is flagged false and passed only when non-null. BannerRequest and
 * SdkRequest each use an instance from this constructor as the default for their location field.
 */
package ad.protocol;

public final class LbsLocation extends com.a.b.a.g {
	public int latitude;
	public int longitude;
	public int altitude;
	public int type;
	public byte[] lbsKeyData;
	/**
	 * A one-byte array holding 0. It is created on the first com.a.b.a.d call and, from then on,
	 * passed for tag 4 by every instance.
	 */
	static byte[] defaultLbsKeyData;

	/**
	 * Starting values: latitude and longitude 900000000, altitude -10000000, type 0, and no key
	 * data.
	 */
	public LbsLocation() {
		this.latitude = 900000000;
		this.longitude = 900000000;
		this.altitude = -10000000;
		this.type = 0;
		this.lbsKeyData = null;
		setLatitude(this.latitude);
		setLongitude(this.longitude);
		setAltitude(this.altitude);
		setType(this.type);
		setLbsKeyData(this.lbsKeyData);
	}

	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}

	@Override
	public void a(com.a.b.a.d _is) {
		setLatitude(this.latitude = _is.a(this.latitude, 0, true));
		setLongitude(this.longitude = _is.a(this.longitude, 1, true));
		setAltitude(this.altitude = _is.a(this.altitude, 2, true));
		setType(this.type = _is.a(this.type, 3, true));
		// The array is checked only for null, so once it is created it is never rebuilt.
		if (LbsLocation.defaultLbsKeyData == null) {
			LbsLocation.defaultLbsKeyData = new byte[1];
			LbsLocation.defaultLbsKeyData[0] = 0;
		}
		setLbsKeyData(this.lbsKeyData = _is.a(LbsLocation.defaultLbsKeyData, 4, false));
	}

	@Override
	public void a(com.a.b.a.f _os) {
		_os.a(this.latitude, 0);
		_os.a(this.longitude, 1);
		_os.a(this.altitude, 2);
		_os.a(this.type, 3);
		// Only the array needs a null check, since the four ints above cannot be null.
		if (this.lbsKeyData != null) {
			_os.a(this.lbsKeyData, 4);
		}
	}

	@Override
	public void a(StringBuilder _os, int _level) {
		com.a.b.a.b_2 _ds = new com.a.b.a.b_2(_os, _level);
		_ds.a(this.latitude, "iLat");
		_ds.a(this.longitude, "iLon");
		_ds.a(this.altitude, "iAlt");
		_ds.a(this.type, "eType");
		_ds.a(this.lbsKeyData, "vLBSKeyData");
	}

	public void setLbsKeyData(byte[] lbsKeyData) {
		this.lbsKeyData = lbsKeyData;
	}

	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}

	public void setAltitude(int altitude) {
		this.altitude = altitude;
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

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public boolean equals(Object o) {
		LbsLocation cmp = (LbsLocation) o;
		// lbsKeyData is compared through com.a.b.a.h.a like the ints. Its static type, byte array,
		// decides which overload Java picks.
		return com.a.b.a.h.a(this.latitude, cmp.latitude) && com.a.b.a.h.a(this.longitude, cmp.longitude)
				&& com.a.b.a.h.a(this.altitude, cmp.altitude) && com.a.b.a.h.a(this.type, cmp.type)
				&& com.a.b.a.h.a(this.lbsKeyData, cmp.lbsKeyData);
	}
}
