package app.menu;

import json.JsonField;
import menu.Menu;

public class MenuInfo {
    @JsonField("menuKind")
    private String menuKind;

    /**
     * Converts the raw menuKind string through Menu.MenuKind.fromValue on every call.
     */
    public Menu.MenuKind getMenu() {
        return Menu.MenuKind.fromValue(menuKind);
    }
}
