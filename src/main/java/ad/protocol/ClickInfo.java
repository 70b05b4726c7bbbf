package ad.protocol;

/**
 * The click a banner request reports. Nothing reads its content yet, so it carries no fields.
 */
public final class ClickInfo extends com.a.b.a.g {

	@Override
	public void a(com.a.b.a.d _is) {
	}

	@Override
	public void a(com.a.b.a.f _os) {
	}

	@Override
	public void a(StringBuilder _os, int _level) {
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
		return o instanceof ClickInfo;
	}
}
