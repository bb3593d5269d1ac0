package store.api;

import json.JsonField;

/**
 * Holds the maintenance notice with its title and description.
 */
public class MaintenanceResponse {
    @JsonField("maintenance")
    private Maintenance maintenance;

    public static class Maintenance {
        @JsonField("description")
        private String description;

        @JsonField("title")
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
