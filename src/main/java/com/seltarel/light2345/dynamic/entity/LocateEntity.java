/*
 * Represents one entry in a location picker: a point of interest (DEFAULT), the current city
 * (CURRENT_CITY), or a NOT_SHOW choice. The type doubles as the adapter item type, and it decides
 * which field getContent falls back to. convert builds an entry from a DynamicLocateEntity, and
 * the Parcelable members let entries be passed between components.
 */
package com.seltarel.light2345.dynamic.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.seltarel.light2345.baseservice.annotation.NotProguard;

@NotProguard
public class LocateEntity implements MultiItemEntity, Parcelable {

    public static final Creator<LocateEntity> CREATOR = new Creator<LocateEntity>() {
        @Override
        public LocateEntity createFromParcel(Parcel in) {
            return new LocateEntity(in);
        }

        @Override
        public LocateEntity[] newArray(int size) {
            return new LocateEntity[size];
        }
    };

    /**
     * Defaults to DEFAULT, so a new entity is treated as a POI entry.
     */
    private int type = Type.DEFAULT;
    private boolean isSelected;
    private PoiItem poiItem;
    private String currentCity;
    private String content;

    /**
     * Returns null for null input, for CURRENT_CITY with empty content, or for DEFAULT with an
     * empty POI id. For example, CURRENT_CITY with content "" gives null. Other types, such as
     * NOT_SHOW, are copied without checks.
     */
    public static LocateEntity convert(DynamicLocateEntity dynamicLocateEntity) {
        if (dynamicLocateEntity != null) {
            LocateEntity entity = new LocateEntity();
            entity.setType(dynamicLocateEntity.getType());
            entity.setContent(dynamicLocateEntity.getContent());
            if (dynamicLocateEntity.getType() == Type.CURRENT_CITY) {
                if (TextUtils.isEmpty(dynamicLocateEntity.getContent())) {
                    return null;
                }
                entity.setCurrentCity(dynamicLocateEntity.getContent());
            } else if (dynamicLocateEntity.getType() == Type.DEFAULT) {
                if (TextUtils.isEmpty(dynamicLocateEntity.getPoiId())) {
                    return null;
                }
                // The PoiItem is built from the id alone, so title and other details are left
                // null.
                entity.setPoiItem(new PoiItem(dynamicLocateEntity.getPoiId(), null, null, null));
            }
            return entity;
        }
        return null;
    }

    /**
     * Fills content lazily and caches it in the field: CURRENT_CITY uses currentCity or "",
     * DEFAULT uses the POI title. It never returns null, and NOT_SHOW with no content yields "".
     */
    public String getContent() {
        if (TextUtils.isEmpty(content)) {
            if (type == Type.CURRENT_CITY) {
                content = currentCity == null ? "" : currentCity;
            } else if (type == Type.DEFAULT) {
                content = getTitle();
            }
        }
        return content == null ? "" : content;
    }

    public String getCurrentCity() {
        return currentCity;
    }

    /**
     * Joins city, area and snippet with no separator, and gives "" when there is no POI.
     */
    public String getDesc() {
        if (poiItem == null) {
            return "";
        }
        return poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet();
    }

    /**
     * The picker adapter uses this to choose a layout per Type value.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public String getPoiId() {
        if (poiItem == null) {
            return "";
        }
        return poiItem.getPoiId();
    }

    public PoiItem getPoiItem() {
        return poiItem;
    }

    public String getTitle() {
        if (poiItem == null) {
            return "";
        }
        return poiItem.getTitle();
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCurrentCity(String currentCity) {
        this.currentCity = currentCity;
    }

    public void setPoiItem(PoiItem poiItem) {
        this.poiItem = poiItem;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setType(int type) {
        this.type = type;
    }

    public LocateEntity() {
    }

    public LocateEntity(PoiItem poiItem) {
        this.poiItem = poiItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes type, selection, POI and city in an order that the Parcel constructor must read back
     * identically.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.poiItem, flags);
        dest.writeString(this.currentCity);
    }

    protected LocateEntity(Parcel in) {
        this.type = in.readInt();
        this.isSelected = in.readByte() != 0;
        this.poiItem = in.readParcelable(PoiItem.class.getClassLoader());
        this.currentCity = in.readString();
    }

    /**
     * The int constants stored in type and returned as the adapter item type.
     */
    public interface Type {
        int DEFAULT = 0;
        int CURRENT_CITY = 1;
        int NOT_SHOW = 2;
    }
}
