package ad.protocol;

/** The versions of the settings the client holds. */
public final class SettingVersions extends FieldlessMessage {
}
