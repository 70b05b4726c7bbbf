/*
 * Describes a placement by its int width and height, a positionName string and a byte visible,
 * under tags 0 to 3, each flagged true. BannerRequest keeps one at tag 4 and uses an instance from
 * this constructor as its default.
 */
package ad.protocol;

public final class BannerInfo extends com.a.b.a.g {
	public int width;
	public int height;
	public String positionName;
	public byte visible;

	/**
	 * width and height start at 0, positionName starts empty and visible starts at 1.
	 */
	public BannerInfo() {
		this.width = 0;
		this.height = 0;
		this.positionName = "";
		this.visible = 1;
		setWidth(this.width);
		setHeight(this.height);
		setPositionName(this.positionName);
		setVisible(this.visible);
	}

	public int getWidth() {
		return this.width;
	}

	public void setVisible(byte visible) {
		this.visible = visible;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public void a(com.a.b.a.d _is) {
		// Passing each field's current value picks the overload for its type: int for width and
		// height, and byte for visible.
		setWidth(this.width = _is.a(this.width, 0, true));
		setHeight(this.height = _is.a(this.height, 1, true));
		setPositionName(this.positionName = _is.a(2, true));
		setVisible(this.visible = _is.a(this.visible, 3, true));
	}

	@Override
	public void a(com.a.b.a.f _os) {
		_os.a(this.width, 0);
		_os.a(this.height, 1);
		_os.a(this.positionName, 2);
		// The byte is passed through b rather than a, unlike the other three fields.
		_os.b(this.visible, 3);
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	@Override
	public void a(StringBuilder _os, int _level) {
		com.a.b.a.b_2 _ds = new com.a.b.a.b_2(_os, _level);
		_ds.a(this.width, "width");
		_ds.a(this.height, "height");
		_ds.a(this.positionName, "positionName");
		// The label is a literal that differs from the field name visible, so renaming the field
		// leaves it unchanged.
		_ds.a(this.visible, "visiable");
	}

	public int getHeight() {
		return this.height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public byte getVisible() {
		return this.visible;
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
		BannerInfo cmp = (BannerInfo) o;
		// All four fields are compared, and the chain stops at the first com.a.b.a.h.a call that
		// returns false.
		return com.a.b.a.h.a(this.width, cmp.width) && com.a.b.a.h.a(this.height, cmp.height)
				&& com.a.b.a.h.a(this.positionName, cmp.positionName)
				&& com.a.b.a.h.a(this.visible, cmp.visible);
	}
}
