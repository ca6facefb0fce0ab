/*
 * Wraps the AMap location client for one-shot positioning and runs nearby POI searches.
 * getInstance hands out one manager, created on first call. startLocate builds a client with
 * high-accuracy single-fix options, binds the caller's callback and starts it. The listener tears
 * the client down after the first result, so the next startLocate builds a new one. Fixes with
 * error code 0 are kept for getLastLocation, and searchPoi works apart from the client, answering
 * through PoiResultCallback.
 */
package com.seltarel.light2345.map;

import android.app.Application;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

public class LocateManager {
    /**
     * Page size for the single page (page 0) that searchPoi requests.
     */
    private static final int DEFAULT_POI_SIZE = 100;
    /**
     * Used by searchPoi as the lower limit of the search radius, not as a result count.
     */
    private static final int MAX_POI_SIZE = 100;
    
    private static LocateManager instance = null;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption clientOption;
    private AMapLocation lastLocation;
    
    private LocateManager() {
    
    }
    
    private void initLocationClient(Application application) {
        // Options are only rebuilt when no client exists. Because the listener nulls the client
        // after each result, every startLocate normally gets fresh options and a new client.
        if (locationClient == null) {
            clientOption = new AMapLocationClientOption();
            clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Single-fix mode: each start delivers one result rather than periodic updates, so the
            // interval below has little effect.
            clientOption.setOnceLocation(true);
            clientOption.setOnceLocationLatest(true);
            clientOption.setInterval(1000);
            clientOption.setNeedAddress(true);
            clientOption.setHttpTimeOut(20000);
            // Cache disabled so each start asks for a fresh fix rather than a stored one.
            clientOption.setLocationCacheEnable(false);
        }
        if (locationClient == null) {
            locationClient = new AMapLocationClient(application);
        }
        locationClient.setLocationOption(clientOption);
    }
    
    public static LocateManager getInstance() {
        if (instance == null) {
            instance = new LocateManager();
        }
        return instance;
    }
    
    private void bindLocationListener(LocationResultCallback callback) {
        // Replaces any earlier listener, so only the callback from the latest startLocate is told.
        locationClient.setLocationListener(aMapLocation -> {
            // A null result is handed to onSuccess as null, so callers must handle it. Only error
            // code 0 updates lastLocation; every other code goes to onError with the SDK's text.
            if (aMapLocation == null) {
                callback.onSuccess(aMapLocation);
            } else if (aMapLocation.getErrorCode() == 0) {
                lastLocation = aMapLocation;
                callback.onSuccess(aMapLocation);
            } else {
                callback.onError(aMapLocation.getErrorCode(), aMapLocation.getErrorInfo());
            }
            // After every outcome the client is stopped, destroyed and dropped, which is why
            // initLocationClient recreates it on the next call.
            if (locationClient != null) {
                locationClient.stopLocation();
                locationClient.onDestroy();
                locationClient = null;
            }
        });
    }
    
    public void startLocate(Application application, LocationResultCallback callback) {
        // Missing arguments make the call a silent no-op, and no callback is ever made.
        if (application == null || callback == null) {
            return;
        }
        // Order matters: the client must exist before the listener is bound to it, and the
        // listener must be bound before startLocation.
        initLocationClient(application);
        bindLocationListener(callback);
        locationClient.startLocation();
    }
    
    public interface LocationResultCallback {
        void onSuccess(AMapLocation location);
        
        void onError(int errorCode, String errorInfo);
    }
    
    public void searchPoi(Application application, double lat, double lng, int radis, PoiResultCallback callback) {
        // Keyword, type and city are empty strings, so the search is shaped by the circular bound
        // set below.
        PoiSearch.Query query = new PoiSearch.Query("","","");
        query.setPageSize(DEFAULT_POI_SIZE);
        query.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(application, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                // A null callback still runs the search but drops the result; the int passed on is
                // the SDK's result code.
                if(callback!=null){
                    callback.onResult(poiResult, i);
                }
            }
    
            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
            
            }
        });
        // The radius is at least 100: radis 50 gives 100, while radis 300 stays 300.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(lat, lng), radis>MAX_POI_SIZE?radis:MAX_POI_SIZE));
        poiSearch.searchPOIAsyn();
    }
    
    public interface PoiResultCallback{
        void onResult(PoiResult result, int code);
    }
    
    /**
     * Null until a fix with error code 0 arrives; a later failed fix leaves the earlier value in
     * place.
     */
    public AMapLocation getLastLocation() {
        return lastLocation;
    }
}
