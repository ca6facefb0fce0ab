package com.galdetix.host.library.imp;

import com.galdetix.plugin.api.NotProguard;

import java.io.File;
import java.io.InputStream;

/**
 * Turns a shipped or downloaded plugin file into the APK the host loads.
 */
@NotProguard
public interface IDecryptService {
    boolean decrypt(InputStream source, File target);
}
