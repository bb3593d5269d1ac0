package tracking;

/** The SDK events sent in usage logs: the event's kind (CHECK: what the device check found). */
public enum SdkEvent {
    LOGIN_START,
    REGISTER_PROFILE,
    MENU,
    CHECK
}
