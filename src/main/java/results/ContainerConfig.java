package results;

import json.JsonField;

/**
 * The server config for the game: its data holds the age config that decides the menu's pages.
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

        public AgeConfig getAgeConfig() {
            return ageConfig;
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
