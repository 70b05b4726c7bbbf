package ad.protocol;

/** The user and device a request comes from, beside its AppInfo. */
public final class UserInfo extends FieldlessMessage {
}
