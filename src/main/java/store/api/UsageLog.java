/*
 * Payload for the usage-log request. Callers fill the error, event and sdk_info sections with
 * setters, and UsageLogRequest turns the whole object into JSON with a default Gson. Gson's
 * default settings omit null values, so sections that are never set, and unset String or Boolean
 * fields inside them, do not appear in the JSON.
 */
package store.api;

import com.google.gson.annotations.SerializedName;

public class UsageLog {
    @SerializedName("error")
    private ErrorInfo error;

    @SerializedName("event")
    private EventInfo event;

    @SerializedName("sdk_info")
    private SdkInfo sdkInfo;

    /**
     * Every value here, including http_status and error_number, is sent as a JSON string, so
     * callers convert numbers to text first.
     */
    public static class ErrorInfo {
        @SerializedName("error_number")
        private String errorNumber;

        @SerializedName("http_status")
        private String httpStatus;

        @SerializedName("kind")
        private String kind;

        /**
         * raw_json is a string field, so Gson escapes its content instead of nesting it as a JSON
         * object.
         */
        @SerializedName("raw_json")
        private String rawJson;

        public void setErrorNumber(String errorNumber) {
            this.errorNumber = errorNumber;
        }

        public void setHttpStatus(String httpStatus) {
            this.httpStatus = httpStatus;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setRawJson(String rawJson) {
            this.rawJson = rawJson;
        }
    }

    /**
     * kind and name are both strings, and either one is left out of the JSON when it is not set.
     */
    public static class EventInfo {
        @SerializedName("kind")
        private String kind;

        @SerializedName("name")
        private String name;

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Describes the SDK and its runtime settings. All fields except is_sandbox can be null and are
     * then dropped from the JSON.
     */
    public static class SdkInfo {
        @SerializedName("app_id")
        private String appId;

        @SerializedName("auth_type")
        private String authType;

        @SerializedName("consumer_key")
        private String consumerKey;

        @SerializedName("environment")
        private String environment;

        /**
         * A primitive boolean is always written, as false when never set, unlike the nullable
         * fields around it.
         */
        @SerializedName("is_sandbox")
        private boolean isSandbox;

        @SerializedName("play_device")
        private String playDevice;

        @SerializedName("type")
        private String type;

        /**
         * A boxed Boolean, so it is omitted when left null, rather than being sent as false.
         */
        @SerializedName("use_standalone_auth")
        private Boolean useStandaloneAuth;

        /**
         * The Java name userId is written under the JSON key user_uuid.
         */
        @SerializedName("user_uuid")
        private String userId;

        /**
         * Written under the short key ver.
         */
        @SerializedName("ver")
        private String version;

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setAuthType(String authType) {
            this.authType = authType;
        }

        public void setConsumerKey(String consumerKey) {
            this.consumerKey = consumerKey;
        }

        public void setEnvironment(String environment) {
            this.environment = environment;
        }

        public void setPlayDevice(String playDevice) {
            this.playDevice = playDevice;
        }

        /**
         * The setter name differs from the field name isSandbox; the JSON key comes from
         * SerializedName, so it stays is_sandbox.
         */
        public void setSandbox(boolean sandbox) {
            isSandbox = sandbox;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUseStandaloneAuth(Boolean useStandaloneAuth) {
            this.useStandaloneAuth = useStandaloneAuth;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }

    /**
     * The setters keep the passed reference, so edits to a section still show up if the log is
     * encoded later, but not once a UsageLogRequest has been constructed from it.
     */
    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public void setEvent(EventInfo event) {
        this.event = event;
    }

    public void setSdkInfo(SdkInfo sdkInfo) {
        this.sdkInfo = sdkInfo;
    }
}
