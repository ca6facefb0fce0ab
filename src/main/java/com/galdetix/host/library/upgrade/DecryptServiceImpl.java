package com.galdetix.host.library.upgrade;

import com.galdetix.host.library.imp.IDecryptService;
import com.galdetix.host.library.util.FileUtils;
import com.galdetix.host.library.util.HostLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Default service: plugin files are stored as plain APKs and copied as they are.
 */
public class DecryptServiceImpl implements IDecryptService {

    @Override
    public boolean decrypt(InputStream source, File target) {
        try {
            FileUtils.copy(source, target);
            return true;
        } catch (IOException e) {
            HostLog.error("复制插件失败：" + e);
            target.delete();
            return false;
        }
    }
}
