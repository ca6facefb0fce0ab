/*
 * Stores the user's province, city, district and coordinates as strings in the private
 * SharedPreferences file "location_util" and reads them back. A missing key reads as "".
 * getLocationJson serializes province, city and district, with district under the key "area", into
 * one JSON object through a shared Gson instance.
 */
package com.melrevik.libclean.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 位置信息相关的工具类
 * */
public class LocationPrefs {

  private static final String PREFS_NAME = "location_util";

  private static final String PREF_KEY_PROVINCE = "user_province";
  private static final String PREF_KEY_CITY = "user_city";
  private static final String PREF_KEY_DISTRICT = "user_district";
  private static final String PREF_KEY_COORDINATES = "user_coordinates";


  private static Gson gson = new Gson();

  public static String getDistrict() {
    return getPrefs().getString(PREF_KEY_DISTRICT, "");
  }

  /**
   * Coordinates are not included. Key order follows HashMap iteration and is not fixed. If
   * serialization throws, "" is returned.
   */
  public static String getLocationJson() {
    String jsonStr = "";
    try {
      Map<String, String> locationMap = new HashMap<>();
      locationMap.put("province", getProvince());
      locationMap.put("city", getCity());
      locationMap.put("area", getDistrict());

      jsonStr = gson.toJson(locationMap);

    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }

    return jsonStr;
  }

  /**
   * Looked up on every call. AppContextHolder must already hold a context, or this call fails.
   */
  private static SharedPreferences getPrefs() {
    return AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
  }

  public static String getProvince() {
    return getPrefs().getString(PREF_KEY_PROVINCE, "");
  }

  public static String getCity() {
    return getPrefs().getString(PREF_KEY_CITY, "");
  }

  public static String getCoordinates() {
    return getPrefs().getString(PREF_KEY_COORDINATES, "");
  }

  private static void saveDistrict(String district) {
    // apply() updates the in-memory preferences at once and writes to disk asynchronously, so an
    // immediate read sees the new value.
    getPrefs().edit().putString(PREF_KEY_DISTRICT, district).apply();
  }

  private static void saveCity(String city) {
    getPrefs().edit().putString(PREF_KEY_CITY, city).apply();
  }

  private static void saveCoordinates(String coordinates) {
    getPrefs().edit().putString(PREF_KEY_COORDINATES, coordinates).apply();
  }

  private static void saveProvince(String provice) {
    getPrefs().edit().putString(PREF_KEY_PROVINCE, provice).apply();
  }
}
