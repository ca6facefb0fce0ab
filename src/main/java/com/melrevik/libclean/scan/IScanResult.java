package com.melrevik.libclean.scan;

/**
 * Progress of the junk scan. States: 1 system cache, 2 app caches, 3 memory, 4 residue, 6 residue
 * work done, 5 whole scan finished.
 */
public interface IScanResult {

    void scanState(int state);

    void scanning(String msg);
}
