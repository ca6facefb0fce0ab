/*
 * Holds no members; the private constructor blocks instantiation.
 */
package com.seltarel.light2345.map;

public final class MapConstants {
    private MapConstants() {
    }
}
