/*
 * Gson target for the banner JSON: a banners array whose items carry an image URL, a log id, a
 * sort order and a link URL, read through getters only.
 */
package store.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannerList {
    /**
     * Gson leaves this null when the JSON has no banners key, so getBanners can return null rather
     * than an empty list.
     */
    @SerializedName("banners")
    private List<Banner> banners;

    public static class Banner {
        @SerializedName("image_url")
        private String imageUrl;

        @SerializedName("log_id")
        private String logId;

        /**
         * order is a primitive int, so a banner without an order reads as 0.
         */
        @SerializedName("order")
        private int order;

        @SerializedName("url")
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

    public List<Banner> getBanners() {
        return banners;
    }
}
