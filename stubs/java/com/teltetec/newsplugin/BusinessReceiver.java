// Stand-in for the news plugin's (not in the tree) business receiver: keeps the last call of each uri.
package com.teltetec.newsplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class BusinessReceiver extends BroadcastReceiver {
    public static final Map<String, Bundle> calls = new HashMap<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        synchronized (calls) {
            calls.put(String.valueOf(intent.getData()), intent.getExtras() != null ? intent.getExtras() : new Bundle());
        }
    }
}
