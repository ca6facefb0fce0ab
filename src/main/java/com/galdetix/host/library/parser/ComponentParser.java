package com.galdetix.host.library.parser;

import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;

import com.galdetix.host.library.util.HostLog;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads the receivers and their intent filters (actions, categories, data schemes and
 * authorities) from a plugin APK's binary AndroidManifest.xml.
 */
public class ComponentParser {
    private static final String NS = "http://schemas.android.com/apk/res/android";

    public static List<ComponentBean> parseReceivers(String apkPath) {
        List<ComponentBean> receivers = new ArrayList<>();
        XmlResourceParser parser = null;
        try {
            AssetManager assets = AssetManager.class.newInstance();
            Method addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
            int cookie = (Integer) addAssetPath.invoke(assets, apkPath);
            parser = assets.openXmlResourceParser(cookie, "AndroidManifest.xml");
            String packageName = null;
            ComponentBean receiver = null;
            IntentFilter filter = null;
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("manifest".equals(tag)) {
                        packageName = parser.getAttributeValue(null, "package");
                    } else if ("receiver".equals(tag)) {
                        receiver = new ComponentBean();
                        String name = parser.getAttributeValue(NS, "name");
                        receiver.name = name != null && name.startsWith(".") ? packageName + name : name;
                    } else if ("intent-filter".equals(tag) && receiver != null) {
                        filter = new IntentFilter();
                    } else if (filter != null && "action".equals(tag)) {
                        filter.addAction(parser.getAttributeValue(NS, "name"));
                    } else if (filter != null && "category".equals(tag)) {
                        filter.addCategory(parser.getAttributeValue(NS, "name"));
                    } else if (filter != null && "data".equals(tag)) {
                        String scheme = parser.getAttributeValue(NS, "scheme");
                        String host = parser.getAttributeValue(NS, "host");
                        if (scheme != null) {
                            filter.addDataScheme(scheme);
                        }
                        if (host != null) {
                            filter.addDataAuthority(host, parser.getAttributeValue(NS, "port"));
                        }
                    }
                } else if (type == XmlPullParser.END_TAG) {
                    String tag = parser.getName();
                    if ("intent-filter".equals(tag) && filter != null) {
                        receiver.intentFilters.add(filter);
                        filter = null;
                    } else if ("receiver".equals(tag) && receiver != null) {
                        receivers.add(receiver);
                        receiver = null;
                    }
                }
            }
        } catch (Throwable e) {
            HostLog.error("解析插件Receiver失败：" + e);
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
        return receivers;
    }

    public static String formatIntentFilters(List<IntentFilter> filters) {
        StringBuilder sb = new StringBuilder("[");
        if (filters != null) {
            for (IntentFilter filter : filters) {
                sb.append("{");
                for (Iterator<String> it = filter.actionsIterator(); it != null && it.hasNext(); ) {
                    sb.append(it.next()).append(it.hasNext() ? "," : "");
                }
                sb.append("}");
            }
        }
        return sb.append("]").toString();
    }
}
