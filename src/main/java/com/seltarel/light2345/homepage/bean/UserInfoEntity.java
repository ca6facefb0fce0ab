/*
 * Holds one user's profile in private fields with plain accessors, plus helpers that turn raw
 * values into UI data. Gender and friend codes become booleans, age and distance become display
 * strings, and the comma-separated tag string becomes a list. equals compares all eleven data
 * fields, so two entities match only when every value is the same.
 */
package com.seltarel.light2345.homepage.bean;

import android.text.TextUtils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.annotation.NotProguard;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.ResourceUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用户信息bean
 */
@NotProguard
public class UserInfoEntity {
    private String nickname;
    private String city;
    private String cityName;
    private String avatar;
    private String levelImg;
    private String userTags;
    private int gender; //1：男 2：女
    private int isFriend;
    private int level;
    private int age;
    private long distance;

    /**
     * Passed to String.split as a regular expression; a comma has no special meaning there, so it
     * splits on each literal comma.
     */
    private final String USER_TAGS_SEPARATE = ",";

    /**
     * Any value other than these two, such as 0, makes both isMale and isFeMale return false.
     */
    private interface Gender {
        int MALE = 1;
        int FEMALE = 2;
    }

    /**
     * With PRE_FRIEND (2), both isFriend and isNotFriend return false.
     */
    public interface Friend {
        int NOT_FRIEND = 0;
        int FRIEND = 1;
        int PRE_FRIEND = 2;
    }

    /**
     * RATE is the number of metres in a kilometre; the distance field is read as metres.
     */
    private interface Distance {
        float RATE = 1000F;
        String M_UNIT = "m";
        String KM_UNIT = "km";
    }

    public boolean isMale() {
        return gender == Gender.MALE;
    }

    public boolean isFeMale() {
        return gender == Gender.FEMALE;
    }

    public boolean isFriend() {
        return isFriend == Friend.FRIEND;
    }

    public boolean isNotFriend() {
        return isFriend == Friend.NOT_FRIEND;
    }

    public String getAgeDesc() {
        // Age 0 or below gives "", so an unset age is hidden. Otherwise the number is followed by
        // the localized unit string, for example 25 plus that unit.
        return age <= 0 ? "" : age + ResourceUtils.getString(AppContextHolder.getApplication2(), R.string.homepage_age_unit);
    }


    /**
     * Negative gives "". Below 1000 the value is shown as whole metres, so 850 gives "850m". From
     * 1000 up, it is divided by 1000 as a float and formatted with at most one decimal, dropping a
     * trailing zero: 1500 gives "1.5km", 2000 gives "2km" and 12345 gives "12.3km".
     */
    public String getDistanceDesc() {
        if (distance < 0) {
            return "";
        }
        if (distance < Distance.RATE) {
            return distance + Distance.M_UNIT;
        } else {
            return new DecimalFormat("###.#").format(distance / Distance.RATE) + Distance.KM_UNIT;
        }
    }


    public String getNickname() {
        return nickname;
    }

    public String getCity() {
        return city;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLevelImg() {
        return levelImg;
    }

    public int getGender() {
        return gender;
    }

    public int getLevel() {
        return level;
    }

    public int getAge() {
        return age;
    }

    public long getDistance() {
        return distance;
    }

    public String getUserTags() {
        return userTags;
    }

    /**
     * Builds a new list on each call; null or empty tags give an empty list. A string without a
     * comma becomes one element. "a,b" gives [a, b]. split drops trailing empty strings, so "a,b,"
     * also gives [a, b], but ",a" keeps a leading empty element.
     */
    public List<String> getUserTagList() {
        List<String> temp = new ArrayList<>();
        if (!TextUtils.isEmpty(userTags)) {
            if (userTags.contains(",")) {
                String[] tags = userTags.split(USER_TAGS_SEPARATE);
                if (tags != null && tags.length > 0) {
                    temp.addAll(Arrays.asList(tags));
                }
            } else {
                temp.add(userTags);
            }
        }
        return temp;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLevelImg(String levelImg) {
        this.levelImg = levelImg;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public void setUserTags(String userTags) {
        this.userTags = userTags;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }


    @Override
    public boolean equals(Object obj) {
        // A null argument fails the instanceof check and returns false. TextUtils.equals treats
        // two null strings as equal.
        if (this == obj) return true;

        if (!(obj instanceof UserInfoEntity)) return false;

        UserInfoEntity temp = (UserInfoEntity) obj;
        return getAge() == temp.getAge() && getGender() == temp.getGender()
                && getLevel() == temp.getLevel()
                && getDistance() == temp.getDistance()
                && getIsFriend() == temp.getIsFriend()
                && TextUtils.equals(getCity(), temp.getCity())
                && TextUtils.equals(getCityName(), temp.getCityName())
                && TextUtils.equals(getNickname(), temp.getNickname())
                && TextUtils.equals(getAvatar(), temp.getAvatar())
                && TextUtils.equals(getLevelImg(), temp.getLevelImg())
                && TextUtils.equals(getUserTags(), temp.getUserTags());
    }
}
