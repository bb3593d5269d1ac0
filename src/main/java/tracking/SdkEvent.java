package tracking;

/** The SDK events sent in usage logs: the event's kind. */
public enum SdkEvent {
    LOGIN_START,
    REGISTER_PROFILE,
    MENU
}
