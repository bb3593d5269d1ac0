package store.api;

import json.JsonField;

import java.util.List;

public class BannerList {
    @JsonField("banners")
    private List<Banner> banners;

    /**
     * One banner entry. order is a primitive int, so it is 0 when not set.
     */
    public static class Banner {
        @JsonField("image_url")
        private String imageUrl;

        @JsonField("log_id")
        private String logId;

        @JsonField("order")
        private int order;

        @JsonField("url")
        private String url;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLogId() {
            return logId;
        }

        public int getOrder() {
            return order;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Returns the list object as held, without copying.
     */
    public List<Banner> getBanners() {
        return banners;
    }
}
