/*
 * Describes the JSON of the game's config reply for Gson to read. ContainerConfig adds a data
 * object to ApiResult's status fields, and ConfigData nests an age config, an endpoint and a
 * profile page inside it. Each field's @SerializedName gives its JSON key, so renaming a Java
 * field is harmless, but changing an annotation changes what is read. Keys missing from the JSON
 * leave their fields null.
 */
package results;

import config.ServerConfig;

import com.google.gson.annotations.SerializedName;

/**
 * The server config for the game: its data holds the age config that decides the menu's pages,
 * the platform's endpoint and the profile registration page.
 */
public class ContainerConfig extends ApiResult {
    @SerializedName("data")
    private ConfigData data;

    /**
     * Typed as Object to satisfy ApiResult, so reaching ConfigData's getters needs a cast; it is
     * null when the reply has no data key.
     */
    @Override
    public Object getData() {
        return data;
    }

    /**
     * The data object holds the age config, the endpoint read straight into ServerConfig.Endpoint,
     * and the profile page.
     */
    public static class ConfigData {
        @SerializedName("ageConfig")
        private AgeConfig ageConfig;

        @SerializedName("endpoint")
        private ServerConfig.Endpoint endpoint;

        @SerializedName("profilePage")
        private ProfilePage profilePage;

        public AgeConfig getAgeConfig() {
            return ageConfig;
        }

        public ServerConfig.Endpoint getEndpoint() {
            return endpoint;
        }

        public ProfilePage getProfilePage() {
            return profilePage;
        }
    }

    /** The web page where a player without a profile registers one. */
    public static class ProfilePage {
        /**
         * Both fields use the Value wrapper, so the page URL is reached through
         * getUrl().getValue().
         */
        @SerializedName("url")
        private Value url;

        @SerializedName("title")
        private Value title;

        public Value getUrl() {
            return url;
        }

        public Value getTitle() {
            return title;
        }
    }

    /**
     * Wraps a string under the key value, so the JSON reads {"url":{"value":"..."}} rather than a
     * bare string.
     */
    public static class Value {
        @SerializedName("value")
        private String value;

        public String getValue() {
            return value;
        }
    }

    /**
     * Gson reads a category name it does not know as null, not as either constant.
     */
    public enum AgeCategory {
        ADULT,
        GENERAL
    }

    /** The titles, page urls and links of one age category. */
    public static class AgeConfig {
        @SerializedName("category")
        private AgeCategory category;

        @SerializedName("titles")
        private Titles titles;

        @SerializedName("urls")
        private Urls urls;

        @SerializedName("links")
        private Links links;

        public AgeCategory getCategory() {
            return category;
        }

        public Titles getTitles() {
            return titles;
        }

        public Urls getUrls() {
            return urls;
        }

        public Links getLinks() {
            return links;
        }
    }

    /**
     * Keyed like Urls (pointCharge, settings, inquiry), so a page's title and its URL pair up by
     * key.
     */
    public static class Titles {
        @SerializedName("pointCharge")
        private String pointChargeTitle;

        @SerializedName("settings")
        private String settingsTitle;

        @SerializedName("inquiry")
        private String inquiryTitle;

        public String getPointChargeTitle() {
            return pointChargeTitle;
        }

        public String getSettingsTitle() {
            return settingsTitle;
        }

        public String getInquiryTitle() {
            return inquiryTitle;
        }
    }

    public static class Urls {
        @SerializedName("pointCharge")
        private String pointChargeUrl;

        @SerializedName("settings")
        private String settingsUrl;

        @SerializedName("inquiry")
        private String inquiryUrl;

        public String getPointChargeUrl() {
            return pointChargeUrl;
        }

        public String getSettingsUrl() {
            return settingsUrl;
        }

        public String getInquiryUrl() {
            return inquiryUrl;
        }
    }

    /**
     * Unlike Titles and Urls, this holds only two keys: community and terms.
     */
    public static class Links {
        @SerializedName("community")
        private String communityUrl;

        @SerializedName("terms")
        private String termsUrl;

        public String getCommunityUrl() {
            return communityUrl;
        }

        public String getTermsUrl() {
            return termsUrl;
        }
    }
}
