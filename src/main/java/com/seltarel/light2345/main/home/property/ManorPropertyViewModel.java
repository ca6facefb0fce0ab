/*
 * Holds the manor summary state for ManorPropertyView. loadData fetches property data through
 * MainApi and posts the result, or null on error, to propertyInfo. Three Boolean LiveData fields
 * act as refresh signals for the nickname, the avatar and the whole header.
 */
package com.seltarel.light2345.main.home.property;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.main.bean.ManorPropertyInfo;
import com.seltarel.light2345.request.MainApi;

public class ManorPropertyViewModel extends ViewModel {
    public MutableLiveData<ManorPropertyInfo> propertyInfo = new MutableLiveData<>();
    public MutableLiveData<Boolean> nickChanged = new MutableLiveData<>();
    public MutableLiveData<Boolean> refreshAllTrigger = new MutableLiveData<>();
    public MutableLiveData<Boolean> avatarChanged = new MutableLiveData<>();

    /**
     * Passes this screen's request tag to MainApi.trackTag before every load and when the view
     * model is cleared.
     */
    private void cancelRequests(){
        MainApi.trackTag("ManorMain_property");
    }

    @Override protected void onCleared() {
        super.onCleared();
        cancelRequests();
    }

    public void loadData(){
        cancelRequests();
        MainApi.getManorProperty(new BaseCallback<ManorPropertyInfo>() {
            @Override public void onError(int code, String msg) {
                // postValue may be called from any thread; a null value is how observers learn
                // that the load failed.
                propertyInfo.postValue(null);
            }

            @Override public void onSuccess(ManorPropertyInfo obj) {
                propertyInfo.postValue(obj);
            }
        });
    }

}
