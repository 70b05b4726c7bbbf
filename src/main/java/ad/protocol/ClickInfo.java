package ad.protocol;

/** The click a banner request reports. */
public final class ClickInfo extends FieldlessMessage {
}
