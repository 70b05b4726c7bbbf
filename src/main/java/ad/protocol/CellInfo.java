/*
 * Holds two short values, mcc and mnc, and two ints, lac and cellId, under tags 0 to 3. All four
 * are flagged true in the com.a.b.a.d overload and passed without checks to the com.a.b.a.f
 * overload.
 */
package ad.protocol;

public final class CellInfo extends com.a.b.a.g {
	public short mcc;
	public short mnc;
	public int lac;
	public int cellId;

	/**
	 * All four fields start at -1.
	 */
	public CellInfo() {
		this.mcc = -1;
		this.mnc = -1;
		this.lac = -1;
		this.cellId = -1;
		setMcc(this.mcc);
		setMnc(this.mnc);
		setLac(this.lac);
		setCellId(this.cellId);
	}

	public void setLac(int lac) {
		this.lac = lac;
	}

	@Override
	public void a(com.a.b.a.d _is) {
		// Because mcc and mnc are declared short, passing them selects the overload for short, and
		// its result is assigned back without a cast. Widening these fields to int would switch
		// the call to the int overload.
		setMcc(this.mcc = _is.a(this.mcc, 0, true));
		setMnc(this.mnc = _is.a(this.mnc, 1, true));
		setLac(this.lac = _is.a(this.lac, 2, true));
		setCellId(this.cellId = _is.a(this.cellId, 3, true));
	}

	@Override
	public void a(com.a.b.a.f _os) {
		_os.a(this.mcc, 0);
		_os.a(this.mnc, 1);
		_os.a(this.lac, 2);
		_os.a(this.cellId, 3);
	}

	@Override
	public void a(StringBuilder _os, int _level) {
		com.a.b.a.b_2 _ds = new com.a.b.a.b_2(_os, _level);
		// The labels here keep prefixes that the field names do not have.
		_ds.a(this.mcc, "shMcc");
		_ds.a(this.mnc, "shMnc");
		_ds.a(this.lac, "iLac");
		_ds.a(this.cellId, "iCellId");
	}

	public void setMcc(short mcc) {
		this.mcc = mcc;
	}

	public void setCellId(int cellId) {
		this.cellId = cellId;
	}

	public void setMnc(short mnc) {
		this.mnc = mnc;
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
		CellInfo cmp = (CellInfo) o;
		return com.a.b.a.h.a(this.mcc, cmp.mcc) && com.a.b.a.h.a(this.mnc, cmp.mnc)
				&& com.a.b.a.h.a(this.lac, cmp.lac) && com.a.b.a.h.a(this.cellId, cmp.cellId);
	}
}
