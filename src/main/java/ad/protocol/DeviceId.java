package ad.protocol;

/** The device a response is for. */
public final class DeviceId extends FieldlessMessage {
}
