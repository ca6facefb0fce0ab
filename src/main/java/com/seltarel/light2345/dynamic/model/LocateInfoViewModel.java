/*
 * Builds the location-picker list: a "no location" entry of type 2, a current-city entry of type 1
 * and nearby POI entries. Each list is posted to locateList after selectAndSort restores the
 * earlier selection. loadLocateInfo first posts a quick list from the cached fix, or with no
 * location at all, then posts a rebuilt list when the POI search answers, so observers may receive
 * two lists per call. loadCurrentCity separately posts a preselected city entry to selectedLocate.
 */
package com.seltarel.light2345.dynamic.model;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.utils.ListUtils;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.dynamic.entity.LocateEntity;
import com.seltarel.light2345.map.LocateManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocateInfoViewModel extends ViewModel {
    /**
     * Search radius handed to LocateManager.searchPoi around the current fix.
     */
    private static final int POI_SEARCH_RADIUS = 1000;
    private final String TAG = LocateInfoViewModel.class.getSimpleName();

    private MutableLiveData<List<LocateEntity>> locateList = new MutableLiveData<>();
    //selectedLocate只会需要城市信息
    private MutableLiveData<LocateEntity> selectedLocate = new MutableLiveData<>();

    public MutableLiveData<List<LocateEntity>> getLocateList() {
        return locateList;
    }

    public MutableLiveData<LocateEntity> getSelectedLocate() {
        return selectedLocate;
    }

    /**
     * List holding only the "no location" entry, posted while a fresh fix is still awaited.
     */
    private void postLocateListWithoutLocation(LocateEntity selectedLocate) {
        List<LocateEntity> params = new ArrayList<>();
        addNoLocationItem(params);
        selectAndSort(params, selectedLocate);
        locateList.postValue(params);
    }

    /**
     * 获取位置信息
     */
    public void loadLocateInfo(LocateEntity selectedLocate) {
        AMapLocation lastLocation = LocateManager.getInstance().getLastLocation();
        if (lastLocation == null) {
            // The placeholder is posted at once. A later null fix or a locate error only logs, so
            // the list stays at the single "no location" entry.
            postLocateListWithoutLocation(selectedLocate);
            //没拿到之前的位置信息
            //重新定位
            LocateManager.getInstance().startLocate(AppContextHolder.getApplication2(), new LocateManager.LocationResultCallback() {
                @Override
                public void onSuccess(AMapLocation location) {
                    if (location != null) {
                        searchNearbyPois(selectedLocate, location);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    Logger.t(TAG).e("getLocationInfo error,code:" + code + ",msg:" + msg);
                }
            });
        } else {
            //先发送下不可用位置和当前城市
            postLocateList(selectedLocate, lastLocation);
            searchNearbyPois(selectedLocate, lastLocation);
        }
    }

    private void postLocateList(LocateEntity selectedLocate, AMapLocation currentLocation) {
        List<LocateEntity> params = new ArrayList<>();
        addNoLocationItem(params);
        addCurrentCityItem(params, currentLocation);
        selectAndSort(params, selectedLocate);
        locateList.postValue(params);
    }

    private void addNoLocationItem(List<LocateEntity> params) {
        LocateEntity noLocate = new LocateEntity();
        noLocate.setType(2);
        params.add(noLocate);
    }

    /**
     * A null fix adds nothing, so the list keeps only the "no location" entry.
     */
    private void addCurrentCityItem(List<LocateEntity> params, AMapLocation currentLocation) {
        if (currentLocation == null) {
            return;
        }
        LocateEntity currentCity = new LocateEntity();
        currentCity.setCurrentCity(currentLocation.getCity());
        currentCity.setType(1);
        params.add(currentCity);
    }

    /**
     * 搜索附近位置信息
     */
    private void searchNearbyPois(LocateEntity selectedLocate, AMapLocation currentLocation) {
        Application context = AppContextHolder.getApplication2();
        LocateManager.getInstance().searchPoi(context, currentLocation.getLatitude(),
                currentLocation.getLongitude(), POI_SEARCH_RADIUS, (result, rCode) -> {
                    List<LocateEntity> params = new ArrayList<>();
                    addNoLocationItem(params);
                    addCurrentCityItem(params, currentLocation);
                    if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                        if (result != null && !ListUtils.isNullOrEmpty(result.getPois())) {
                            for (PoiItem poi : result.getPois()) {
                                LocateEntity locate = new LocateEntity(poi);
                                params.add(locate);
                            }
                        } else {
                            Logger.t(TAG).e("poi search error, result is null");
                        }
                    } else {
                        Logger.t(TAG).e("poi search error,code:" + rCode);
                    }
                    selectAndSort(params, selectedLocate);
                    locateList.postValue(params);
                });
    }

    /**
     * 根据之前选中的项目进行选中，并排序：类型大的在前，同类型中选中项目在前
     */
    private void selectAndSort(List<LocateEntity> params, LocateEntity selectedLocate) {
        // With no previous selection nothing is marked and the list is left in insertion order.
        if (selectedLocate == null) {
            return;
        }

        // Marks at most one entry, the first whose type matches. Type 0 entries match by poiId and
        // are set false when their id differs; other types match by type alone, so a previous type
        // 1 selection selects the new city entry whatever its city.
        for (int i = 0; i < params.size(); i++) {
            LocateEntity locate = params.get(i);
            if (locate.getType() == selectedLocate.getType()) {
                if (selectedLocate.getType() == 0) {
                    locate.setSelected(TextUtils.equals(selectedLocate.getPoiId(), locate.getPoiId()));
                } else {
                    locate.setSelected(true);
                }
                if (locate.isSelected()) {
                    params.set(i, locate);
                    break;
                }
            }
        }

        // Example: entries (type 0, A unselected), (type 0, B selected), (type 2) sort to [type 2,
        // B, A]. Collections.sort is stable, so ties keep their order.
        Collections.sort(params, (o1, o2) -> {
            if (o1.getType() - o2.getType() == 0) {
                if (o1.isSelected() == o2.isSelected()) {
                    return 0;
                } else if (o1.isSelected() && !o2.isSelected()) {
                    return -1;
                } else {
                    return 1;
                }
            }

            return (o1.getType() - o2.getType() < 0) ? 1 : -1;
        });
    }

    /**
     * Posts a preselected type 1 city entry: at once from the cached fix, otherwise after a fresh
     * fix. A null fix or a locate error posts nothing.
     */
    public void loadCurrentCity() {
        AMapLocation lastLocation = LocateManager.getInstance().getLastLocation();
        if (lastLocation == null) {
            //重新定位
            LocateManager.getInstance().startLocate(AppContextHolder.getApplication2(), new LocateManager.LocationResultCallback() {
                @Override
                public void onSuccess(AMapLocation location) {
                    Logger.t(TAG).e("getLocationInfo onSuccess,city:" + (location == null ? "" : location.getCity()));
                    if (location != null){
                        LocateEntity currentCity = new LocateEntity();
                        currentCity.setCurrentCity(location.getCity());
                        currentCity.setType(1);
                        currentCity.setSelected(true);

                        selectedLocate.postValue(currentCity);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    Logger.t(TAG).e("getLocationInfo error,code:" + code + ",msg:" + msg);
                }
            });
        } else {
            //先发当前城市
            LocateEntity currentCity = new LocateEntity();
            currentCity.setCurrentCity(lastLocation.getCity());
            currentCity.setType(1);
            currentCity.setSelected(true);

            selectedLocate.postValue(currentCity);
        }

    }
}
