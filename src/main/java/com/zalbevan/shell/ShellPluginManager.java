/*
 * Holds the static plugin client and the shell's own login state, and mirrors login and logout
 * into the plugin through its ILoginBridge. Until setPluginClient runs, isFirstInstall returns
 * false and login or logout only touch local state. login2 updates the local LoginState first and
 * then the plugin; logoutAll clears local state first and then tells the plugin.
 */
package com.zalbevan.shell;

import com.zalbevan.protocol.ILoginBridge;
import com.galdetix.host.library.PluginClient;

public class ShellPluginManager {

    private static PluginClient pluginClient;
    private static LoginState loginState;

    public static boolean isFirstInstall() {
        return pluginClient != null && pluginClient.isFirstInstall();
    }

    /**
     * The local reset happens only if login2 has run before, since loginState is created only
     * there. The plugin logout is attempted either way.
     */
    public static void logoutAll() {
        if (loginState != null) {
            loginState.logout();
        }
        PluginClient pluginClient = getPluginClient();
        if (pluginClient != null) {
            ILoginBridge loginBridge = pluginClient.obtainPluginBridge(ILoginBridge.KEY, ILoginBridge.class);
            if (loginBridge != null) {
                loginBridge.logout();
            }
        }
    }

    public static void setPluginClient(PluginClient pluginClient) {
        ShellPluginManager.pluginClient = pluginClient;
    }

    /**
     * Looks the plugin's login bridge up on each call instead of caching it, so a client set later
     * through setPluginClient is picked up.
     */
    private static void loginPlugin(String userId, boolean isTourist) {
        PluginClient pluginClient = getPluginClient();
        if (pluginClient != null) {
            ILoginBridge loginBridge = pluginClient.obtainPluginBridge(ILoginBridge.KEY, ILoginBridge.class);
            if (loginBridge != null) {
                loginBridge.login(userId, isTourist);
            }
        }
    }

    public static PluginClient getPluginClient() {
        return pluginClient;
    }

    public static LoginState getLoginState() {
        return loginState;
    }

    public static void login2(String userId, boolean isTourist) {
        if (loginState == null) {
            loginState = new LoginState();
        }
        loginState.login(userId, isTourist);
        loginPlugin(userId, isTourist);
    }

    public static class LoginState implements ILoginBridge {
        /**
         * Logout restores these defaults rather than nulling loginState, so
         * ShellHostBridge.getLoginCache still builds JSON with an empty passId afterwards.
         */
        private String userId = "";
        private boolean tourist = false;

        @Override
        public void login(String userId, boolean isTourist) {
            this.userId = userId;
            this.tourist = isTourist;
        }

        @Override
        public void logout() {
            this.userId = "";
            this.tourist = false;
        }

        public String getUserId() {
            return userId;
        }

        public boolean getTourist() {
            return tourist;
        }
    }
}
