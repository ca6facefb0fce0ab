/*
 * Locates a per-package encrypted config file under /sdcard/libs, reads and decrypts it into a
 * string, and resolves module server addresses with optional local overrides. All state lives on
 * the single instance held by InstanceHolder. Its context must be assigned before getDbFilePath or
 * readConfigFile can return anything but null. When csServer or bsServer are set, they take
 * precedence in resolveServer.
 */
package com.getui.gtc.storage;

import android.content.Context;
import android.text.TextUtils;

import com.getui.gtc.server.ServerManager;
import com.getui.gtc.util.crypto.CryptoUtils;
import com.getui.gtc.util.log.GtcLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * 域名配置。
 * 从 sdcard/libs 目录下的文件读取配置，并按模块键解析服务器地址。
 */
public final class ServerConfig {
    public String cachedServer;
    public String fallbackServer;
    public String defaultServer;
    public Context context;

    /**
     * Overrides for the gtc.cs and gtc.bs keys; when null or empty, the ServerManager address is
     * used instead.
     */
    public String csServer;
    public String bsServer;

    private ServerConfig() {
    }

    // 读取并解密 sdcard/libs 下的配置文件，失败时返回 null
    public static String readConfigFile() {
        FileInputStream in = null;
        ByteArrayOutputStream baos = null;
        String path = getDbFilePath();
        if (path == null) {
            return null;
        }
        File personFile = new File(path);
        String jsonConfig = null;

        // A missing file leaves jsonConfig null, and so does any read, decrypt or decoding error,
        // which is only logged.
        if (personFile.exists()) {
            byte[] data = new byte[1024];
            try {
                in = new FileInputStream(path);
                baos = new ByteArrayOutputStream();

                int len = -1;
                while ((len = in.read(data)) != -1) {
                    baos.write(data, 0, len);
                }
                // The chunks are gathered first so that decryption receives the complete file
                // contents in one array.
                data = baos.toByteArray();

                jsonConfig = new String(CryptoUtils.decrypt(data), "utf-8");
            } catch (Exception e) {
                GtcLogger.error(e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        GtcLogger.error(e);
                    }
                }
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (Exception e) {
                        GtcLogger.error(e);
                    }
                }
            }
        }
        return jsonConfig;
    }

    public static String getDbFilePath() {
        Context context = InstanceHolder.getInstance().context;

        if (context != null) {
            File file = new File("/sdcard/libs");
            if (!file.exists()) {
                file.mkdirs();
            }
            // For package name a.b this yields /sdcard/libs/a.b_new.db.
            return file.getAbsolutePath() + File.separator + context.getPackageName() + "_new.db";
        }
        return null;
    }

    // 按模块键取服务器地址，本地配置的地址非空时优先使用
    public final String resolveServer(String configKey) {
        // The ServerManager value is the default; only gtc.bs and gtc.cs can replace it, and every
        // other key returns it unchanged.
        String serverName = ServerManager.getServer(configKey);
        switch (configKey) {
            case "gtc.bs":
                if (!TextUtils.isEmpty(bsServer)) {
                    serverName = bsServer;
                }
                break;
            case "gtc.cs":
                if (!TextUtils.isEmpty(csServer)) {
                    serverName = csServer;
                }
                break;
            default:
                break;
        }
        return serverName;
    }

    public static final class InstanceHolder {
        /**
         * Created eagerly when the class loads; with the private constructor, this is the only
         * instance.
         */
        private static ServerConfig instance = new ServerConfig();

        public static ServerConfig getInstance() {
            return instance;
        }
    }
}
