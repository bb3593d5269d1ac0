/*
 * Gson model for the update-info reply: a top-level status, a body with app metadata and download
 * links, and errors. Only body has a public getter. Every UpdateInfo field is kept as a string,
 * and getVersionCodeAsInt is the one place a value is converted.
 */
package store.api;

import com.google.gson.annotations.SerializedName;
import logging.Logger;

import java.util.List;

public class UpdateInfoResponse {
    @SerializedName("status")
    private String status;

    @SerializedName("body")
    private UpdateInfo body;

    /**
     * The top-level errors key is read as a single object, while UpdateInfo's errors key is read
     * as a list.
     */
    @SerializedName("errors")
    private UpdateError error;

    public static class UpdateInfo {
        @SerializedName("status")
        private String status;

        @SerializedName("app_id")
        private String appId;

        @SerializedName("app_title")
        private String appTitle;

        /**
         * Kept as text; getVersionCodeAsInt gives the numeric form.
         */
        @SerializedName("app_version_code")
        private String appVersionCode;

        @SerializedName("app_version_name")
        private String appVersionName;

        @SerializedName("download_url")
        private String downloadUrl;

        @SerializedName("down_summary_url")
        private String downloadSummaryUrl;

        /**
         * file_size stays a string, and no unit or number parsing happens here.
         */
        @SerializedName("file_size")
        private String fileSize;

        @SerializedName("package_name")
        private String packageName;

        @SerializedName("package_src")
        private String packageUrl;

        @SerializedName("thumbnail")
        private String thumbnailUrl;

        @SerializedName("update_date")
        private String updateDate;

        @SerializedName("errors")
        private List<UpdateError> errors;

        public String getAppId() {
            return appId;
        }

        public String getAppTitle() {
            return appTitle;
        }

        public String getAppVersionCode() {
            return appVersionCode;
        }

        public String getAppVersionName() {
            return appVersionName;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getFileSize() {
            return fileSize;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getPackageUrl() {
            return packageUrl;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        // -1 when the version code is missing or not a number
        public int getVersionCodeAsInt() {
            // Integer.parseInt throws NumberFormatException for null, non-numeric text and values
            // beyond int range, such as "3000000000"; each is logged and returns -1.
            try {
                return Integer.parseInt(getAppVersionCode());
            } catch (Throwable t) {
                t.printStackTrace(Logger.err());
                return -1;
            }
        }
    }

    /**
     * Gson fills code and reason, but this class gives no way to read them.
     */
    public static class UpdateError {
        @SerializedName("code")
        private String code;

        @SerializedName("reason")
        private String reason;
    }

    /**
     * Null when the JSON lacks body, so check it before calling the UpdateInfo getters.
     */
    public UpdateInfo getBody() {
        return body;
    }
}
