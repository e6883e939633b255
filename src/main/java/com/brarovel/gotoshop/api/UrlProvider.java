/*
 * Returns the base API URL from the user's language setting: "UK" selects the root address, and
 * every other value selects the /ru/ path.
 */
package com.brarovel.gotoshop.api;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.api.model.user.UserSettingManager;

public class UrlProvider implements IUrlProvider {

    private final String baseUrl = "https://deals-portal.example/ru/";
    private static final String baseUkrUrl = "https://deals-portal.example/";

    @Override
    public String getUrl() {
        // The comparison is case-sensitive, so "uk" falls through to the default URL.
        if (UserSettingManager.getInstance(App.get()).getUserSetting().getLang().equals("UK")) {
            return baseUkrUrl;
        }
        return baseUrl;
    }
}
