package ad.protocol;

/**
 * A message nothing reads the content of yet, so it carries no fields: it writes nothing, reads
 * nothing, and equals another of its class.
 */
abstract class FieldlessMessage extends com.a.b.a.g {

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
	public boolean equals(Object o) {
		// Equal only to an object of exactly the same class, so an AdItem never equals a DeviceId.
		return o != null && o.getClass() == getClass();
	}
}
