package com.teltetec.apkparser.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of an archive's manifest that the plugin framework reads.
 */
public class AndroidManifest {
    public List<AndroidComponent> receivers = new ArrayList<>();
}
