package results;

import config.ServerConfig;

import json.JsonField;

/**
 * The server config for the game: its data holds the age config that decides the menu's pages,
 * the platform's endpoint and the profile registration page.
 */
public class ContainerConfig extends ApiResult {
    @JsonField("data")
    private ConfigData data;

    @Override
    public Object getData() {
        return data;
    }

    public static class ConfigData {
        @JsonField("ageConfig")
        private AgeConfig ageConfig;

        @JsonField("endpoint")
        private ServerConfig.Endpoint endpoint;

        @JsonField("profilePage")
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
        @JsonField("url")
        private Value url;

        @JsonField("title")
        private Value title;

        public Value getUrl() {
            return url;
        }

        public Value getTitle() {
            return title;
        }
    }

    public static class Value {
        @JsonField("value")
        private String value;

        public String getValue() {
            return value;
        }
    }

    public enum AgeCategory {
        ADULT,
        GENERAL
    }

    /** The titles, page urls and links of one age category. */
    public static class AgeConfig {
        @JsonField("category")
        private AgeCategory category;

        @JsonField("titles")
        private Titles titles;

        @JsonField("urls")
        private Urls urls;

        @JsonField("links")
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

    public static class Titles {
        @JsonField("pointCharge")
        private String pointChargeTitle;

        @JsonField("settings")
        private String settingsTitle;

        @JsonField("inquiry")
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
        @JsonField("pointCharge")
        private String pointChargeUrl;

        @JsonField("settings")
        private String settingsUrl;

        @JsonField("inquiry")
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

    public static class Links {
        @JsonField("community")
        private String communityUrl;

        @JsonField("terms")
        private String termsUrl;

        public String getCommunityUrl() {
            return communityUrl;
        }

        public String getTermsUrl() {
            return termsUrl;
        }
    }
}
