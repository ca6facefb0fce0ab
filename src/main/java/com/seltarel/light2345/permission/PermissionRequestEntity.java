/*
 * Holds a permission and privacy setup in public fields: a privacy block, a list of scenes each
 * carrying permission entries, a show-order pair, an auto-agree value and a timeout. The
 * converters turn its nested dialog settings into dialog parameter objects and permission SDK
 * objects. SceneBean.PermissionListBean.convertPermission builds one PermissionRequest per entry
 * and runs convertUiConfig twice to fill its retention and setting dialogs. convertPrivacyConfig
 * fills a TextDialogParams from a caller-supplied DialogUiConfig. isValid lets a caller check that
 * a scene has permissions before doing any of this.
 */
package com.seltarel.light2345.permission;

import android.graphics.Color;
import android.text.TextUtils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.annotation.NotProguard;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.ListUtils;
import com.seltarel.light2345.baseservice.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import permission.dialog.DrawableUtils;
import permission.dialog.model.ImageDialogParams;
import permission.dialog.model.TextDialogParams;

@NotProguard
public class PermissionRequestEntity {
    public static final String SCENE_LAUNCH = "scene_launch";
    /**
     * Compared with the permission value in convertUiConfig to decide whether the dialog gets the
     * phone icon.
     */
    private static final String PERMISSION_PHONE_STATE = "android.permission.READ_PHONE_STATE";

    public PrivacyConfigBean privacyConfig;
    public List<SceneBean> scene;
    /**
     * Starts at 2 unless something assigns it; nothing in this class reads it.
     */
    public int isAutoAgree = 2;
    public ShowOrderBean showOrder;
    public int timeOut;

    // convert dialog UI config
    @NotProguard
    private static ImageDialogParams convertUiConfig(String permission, String[] pmsGroup, DialogUiConfig config) {
        // Copies texts straight across and converts both button radii from dp to px through the
        // application context. config must not be null, since its fields are read with no check.
        ImageDialogParams imageDialogParams = new ImageDialogParams();
        imageDialogParams.title = config.title;
        imageDialogParams.subtitle = config.subTitle;
        imageDialogParams.contentText = config.content;
        imageDialogParams.positiveBtnRadius= DrawableUtils.dp2px(AppContextHolder.getApplication2(),config.positiveBtnBackgroundRadius);
        imageDialogParams.negativeBtnRadius=DrawableUtils.dp2px(AppContextHolder.getApplication2(),config.negativeBtnBackgroundRadius);
        imageDialogParams.buttonText = config.positiveBtnText;
        imageDialogParams.negativeBtnText = config.negativeBtnText;
        // Each colour is parsed only when its string is non-empty, so a missing colour keeps the
        // ImageDialogParams default. A malformed string such as "red1" makes Color.parseColor
        // throw IllegalArgumentException.
        if (!TextUtils.isEmpty(config.positiveBtnBackgroundColor)) {
            imageDialogParams.positiveBtnBgColor = Color.parseColor(config.positiveBtnBackgroundColor);
        }
        if (!TextUtils.isEmpty(config.positiveBtnTextColor)) {
            imageDialogParams.positiveBtnTextColor = Color.parseColor(config.positiveBtnTextColor);
        }
        if (!TextUtils.isEmpty(config.negativeBtnBackgroundColor)) {
            imageDialogParams.negativeBtnBgColor = Color.parseColor(config.negativeBtnBackgroundColor);
        }
        if (!TextUtils.isEmpty(config.negativeBtnTextColor)) {
            imageDialogParams.negativeBtnTextColor = Color.parseColor(config.negativeBtnTextColor);
        }
        // Only READ_PHONE_STATE gets a left icon; any other permission leaves leftIcon unset.
        if (TextUtils.equals(permission, PERMISSION_PHONE_STATE)) {
            imageDialogParams.leftIcon = AppContextHolder.getApplication2().getResources().getDrawable(R.drawable.main_permission_phone_icon);
        }
        return imageDialogParams;
    }

    // convert privacy dialog UI config
    public TextDialogParams convertPrivacyConfig(DialogUiConfig config) {
        // A null privacyConfig returns the freshly built, unfilled params. privacyConfig only
        // gates the copy; every value comes from the config argument.
        TextDialogParams params = new TextDialogParams();
        if (privacyConfig != null) {
            // share dialog info
            params.titleText = config.title;
            params.contentTemplate=config.content;
            params.placeholder=config.replaceHolder;
            params.firstLinkText =config.privacyText;
            params.secondLinkText = params.secondLinkText =config.agreementText;
            params.positiveBtnRadius=DrawableUtils.dp2px(AppContextHolder.getApplication2(),config.positiveBtnBackgroundRadius);
            params.negativeBtnRadius =DrawableUtils.dp2px(AppContextHolder.getApplication2(),config.negativeBtnBackgroundRadius);
            params.buttonText =config.positiveBtnText;
            params.cancelText = config.negativeBtnText;
            if (!TextUtils.isEmpty(config.positiveBtnBackgroundColor)) {
                params.positiveBtnBgColor = Color.parseColor(config.positiveBtnBackgroundColor);
            }
            if (!TextUtils.isEmpty(config.positiveBtnTextColor)) {
                params.positiveBtnTextColor = Color.parseColor(config.positiveBtnTextColor);
            }
            if (!TextUtils.isEmpty(config.negativeBtnBackgroundColor)) {
                params.negativeBtnBgColor = Color.parseColor(config.negativeBtnBackgroundColor);
            }
            if (!TextUtils.isEmpty(config.negativeBtnTextColor)) {
                params.negativeBtnTextColor = Color.parseColor(config.negativeBtnTextColor);
            }
            // clickTextColor becomes the link colour for the privacy and agreement link texts,
            // with the same empty-string and parse rules as the button colours.
            if (!TextUtils.isEmpty(config.clickTextColor)) {
                params.linkColor = Color.parseColor(config.clickTextColor);
            }

            // text dialog info
            params.showCancelBtn= config.isShowCancelBtn;
            // Each DescriptionItem is converted in list order. A null or empty list leaves
            // params.permissions at its default rather than setting an empty list.
            if (!ListUtils.isNullOrEmpty(config.permissionList)) {
                List<com.galdetix.permissionsdk.bean.PermissionItem> permissionItemList=new ArrayList<>();
                for (DescriptionItem permission:config.permissionList) {
                    permissionItemList.add(permission.convert());
                }
                params.permissions= permissionItemList;
            }
           params.supplementText= config.supplementText;
        }
        return params;
    }

    /**
     * Returns true as soon as any scene with an equal name has at least one permission entry. A
     * same-named scene with an empty list does not stop the search. For example, scenes [{launch,
     * []}, {launch, [x]}] give true for "launch". A null or empty scene list, or no match, gives
     * false. TextUtils.equals also matches a null argument to a null sceneName.
     */
    public boolean isValid(String scene) {
        if (this.scene != null && this.scene.size() > 0) {
            for (SceneBean sceneBean: this.scene) {
                if (TextUtils.equals(scene, sceneBean.sceneName)) {
                    if (sceneBean.permissionList != null && sceneBean.permissionList.size() > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @NotProguard
    public static class SceneBean {
        public String sceneName;
        public List<PermissionListBean> permissionList;

        @NotProguard
        public static class PermissionListBean {
            public String pmsValue;
            public boolean isShowRuntimeWarningDialog;
            public DialogUiConfig permissionUIConfig;
            public boolean isNecessary;
            public int checkPeriod;
            public String[] pmsGroup;
            public DialogUiConfig permissionSettingUIConfig;

            /**
             * sceneName becomes the stats tag and isNecessary becomes forceRequest. Both
             * permissionUIConfig and permissionSettingUIConfig must be non-null, because each is
             * passed to convertUiConfig. Example: with pmsValue READ_PHONE_STATE and pmsGroup
             * null, permissions is {READ_PHONE_STATE} and both dialogs get the phone icon.
             */
            public com.galdetix.permissionsdk.bean.PermissionRequest convertPermission(String sceneName) {
                com.galdetix.permissionsdk.bean.PermissionRequest permissionBean = new com.galdetix.permissionsdk.bean.PermissionRequest();
                permissionBean.statsTag = sceneName;
                permissionBean.forceRequest = isNecessary;
                permissionBean.name =pmsValue;
                // An empty group array falls back to the single permission value.
                permissionBean.permissions=pmsGroup != null && pmsGroup.length > 0 ? pmsGroup : new String[]{pmsValue};
                permissionBean.showWarning= isShowRuntimeWarningDialog;
                permissionBean.retentionParams= convertUiConfig(pmsValue, pmsGroup, permissionUIConfig);
                permissionBean.settingParams= convertUiConfig(pmsValue, pmsGroup, permissionSettingUIConfig);
                return permissionBean;
            }
        }
    }

    @NotProguard
    public static class ShowOrderBean {
        public int permissionOrder;
        public int privacyOrder;

        /**
         * Strict comparison: orders 2 and 1 give true, while equal orders such as 1 and 1 give
         * false.
         */
        public boolean permissionFirst() {
            return permissionOrder > privacyOrder;
        }
    }

    @NotProguard
    public static class PrivacyConfigBean {
        public boolean userFromUpdateShow;
        public DialogUiConfig privacyUIConfig;
        public DialogUiConfig privacyWarningUIConfig;
    }

    @NotProguard
    public static class DialogUiConfig {
        public String title;
        public String subTitle;
        public String content;
        public String negativeBtnText;
        public String positiveBtnText;
        /**
         * Colour fields are strings handed to Color.parseColor, for example "#ff5040". The radius
         * fields are dp values that the converters turn into px.
         */
        public String negativeBtnTextColor;
        public String negativeBtnBackgroundColor;
        public int negativeBtnBackgroundRadius;
        public String positiveBtnTextColor;
        public String positiveBtnBackgroundColor;
        public int positiveBtnBackgroundRadius;
        /**
         * Only convertPrivacyConfig reads replaceHolder, privacyText, agreementText,
         * clickTextColor, isShowCancelBtn, permissionList and supplementText; convertUiConfig
         * ignores them.
         */
        public String replaceHolder;
        public String privacyText;
        public String agreementText;
        public String clickTextColor;
        public boolean isShowCancelBtn;
        public List<DescriptionItem> permissionList;
        public String supplementText;
    }

    @NotProguard
    public static class DescriptionItem {
        public String icon;
        public String des;
        public String name;

        /**
         * icon is a drawable resource name looked up at runtime. A lookup result of 0 means no
         * such drawable, and the item is returned without an icon.
         */
        public com.galdetix.permissionsdk.bean.PermissionItem convert() {
            com.galdetix.permissionsdk.bean.PermissionItem permission=new com.galdetix.permissionsdk.bean.PermissionItem();
            permission.desc=des;
            permission.name = name;
            int id= ResourceUtils.getResourceId(AppContextHolder.getApplication2(),icon,"drawable");
            if (id!=0){
                permission.icon= ResourceUtils.getDrawable(AppContextHolder.getApplication2(),id);
            }
            return permission;
        }
    }
}
