// Stand-in for the 2345 WLB statistics SDK device check (com.statistic2345.internal.higuard.AccessibilityServiceUtils).
package com.statistic2345.internal.higuard;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import java.util.ArrayList;
import java.util.List;

public class AccessibilityServiceUtils {

    /** Ids of the accessibility services installed on the device, other than those of ownPackage. */
    public static List<String> getInstalledAccessibilityServiceList(Context context, String ownPackage) {
        List<String> ids = new ArrayList<>();
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (manager == null) {
            return ids;
        }
        for (AccessibilityServiceInfo info : manager.getInstalledAccessibilityServiceList()) {
            String id = info.getId();
            if (id != null && (ownPackage == null || !id.startsWith(ownPackage + "/"))) {
                ids.add(id);
            }
        }
        return ids;
    }
}
