package com.teltetec.apkparser;

import com.galdetix.host.library.parser.ComponentBean;
import com.galdetix.host.library.parser.ComponentParser;
import com.teltetec.apkparser.model.AndroidComponent;
import com.teltetec.apkparser.model.AndroidManifest;
import com.teltetec.apkparser.model.IntentFilter;

import java.io.Closeable;
import java.util.Iterator;

/**
 * Reads an archive's binary AndroidManifest.xml, through the plugin host's manifest parser.
 */
public class ApkParser implements Closeable {
    private final String apkPath;

    private ApkParser(String apkPath) {
        this.apkPath = apkPath;
    }

    public static ApkParser create(String apkPath) {
        return new ApkParser(apkPath);
    }

    public AndroidManifest getAndroidManifest() {
        AndroidManifest manifest = new AndroidManifest();
        for (ComponentBean bean : ComponentParser.parseReceivers(apkPath)) {
            AndroidComponent receiver = new AndroidComponent();
            receiver.name = bean.name;
            for (android.content.IntentFilter source : bean.intentFilters) {
                receiver.intentFilters.add(toModel(source));
            }
            manifest.receivers.add(receiver);
        }
        return manifest;
    }

    private static IntentFilter toModel(android.content.IntentFilter source) {
        IntentFilter filter = new IntentFilter();
        for (int i = 0; i < source.countActions(); i++) {
            filter.actions.add(source.getAction(i));
        }
        for (int i = 0; i < source.countCategories(); i++) {
            filter.categories.add(source.getCategory(i));
        }
        for (int i = 0; i < source.countDataSchemes(); i++) {
            IntentFilter.IntentData data = new IntentFilter.IntentData();
            data.scheme = source.getDataScheme(i);
            filter.dataList.add(data);
        }
        for (Iterator<android.content.IntentFilter.AuthorityEntry> it = source.authoritiesIterator();
             it != null && it.hasNext(); ) {
            android.content.IntentFilter.AuthorityEntry entry = it.next();
            IntentFilter.IntentData data = new IntentFilter.IntentData();
            data.host = entry.getHost();
            data.port = entry.getPort() < 0 ? null : String.valueOf(entry.getPort());
            filter.dataList.add(data);
        }
        return filter;
    }

    /** The manifest is read whole in getAndroidManifest, so nothing stays open. */
    @Override
    public void close() {
    }
}
