package ad.protocol;

/** One ad of an AdListResponse. */
public final class AdItem extends FieldlessMessage {
}
