/*
 * Empty interface with no methods; implementing it only adds the type.
 */
package com.galdetix.gamezonesdk.view;

public interface GameHost {
}
