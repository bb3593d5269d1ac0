package storemenu;

import config.GameSettings;

import menu.Menu;

import results.ContainerConfig.AgeConfig;

/**
 * A Menu that needs the player's ids, the SDK version, the age config and the settings before open.
 */
public interface StoreMenu extends Menu {
    void setIds(String uniqueId, String secureId);

    void setSdkVersion(String version);

    String getSdkVersion();

    void setAgeConfig(AgeConfig ageConfig);

    void setSettings(GameSettings settings);
}
