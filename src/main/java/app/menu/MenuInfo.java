/*
 * Holds a menu kind read from JSON by Gson as a string, and converts it to Menu.MenuKind each time
 * getMenu is called.
 */
package app.menu;

import com.google.gson.annotations.SerializedName;
import menu.Menu;

public class MenuInfo {
    @SerializedName("menuKind")
    private String menuKind;

    public Menu.MenuKind getMenu() {
        return Menu.MenuKind.fromValue(menuKind);
    }
}
