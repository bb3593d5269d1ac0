/*
 * Gson model for the maintenance reply: one optional maintenance object holding a title and a
 * description.
 */
package store.api;

import com.google.gson.annotations.SerializedName;

public class MaintenanceResponse {
    /**
     * Null when the JSON has no maintenance key; callers must check for that before reading the
     * title.
     */
    @SerializedName("maintenance")
    private Maintenance maintenance;

    public static class Maintenance {
        @SerializedName("description")
        private String description;

        @SerializedName("title")
        private String title;

        public String getDescription() {
            return description;
        }

        public String getTitle() {
            return title;
        }
    }

    public Maintenance getMaintenance() {
        return maintenance;
    }
}
