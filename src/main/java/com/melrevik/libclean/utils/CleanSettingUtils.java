package com.melrevik.libclean.utils;

/** The clean settings' switches, as kept by {@link SettingsPrefs}. */
public class CleanSettingUtils extends SettingsPrefs {
}
