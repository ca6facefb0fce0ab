/*
 * Carries a popup layer over the event bus so a subscriber can remove it.
 */
package com.seltarel.light2345.growth.bean;

import com.taltelix.popup.manager.interfaces.ILayerLifecycle;

public class GrowthLayerEvent {

    public ILayerLifecycle layer;

    public GrowthLayerEvent() {
    }

    public GrowthLayerEvent(ILayerLifecycle layer) {
        this.layer = layer;
    }
}
