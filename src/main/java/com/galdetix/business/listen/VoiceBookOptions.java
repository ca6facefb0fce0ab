/*
 * Mutable holder for the label and id that BookVoiceProvider copies onto the bridge; setters
 * return this so calls chain, as in VoiceBookOptions.build().setRefLabel(a).setPreceptId(b). Both
 * fields start as null.
 */
package com.galdetix.business.listen;

public class VoiceBookOptions {



    private String preceptId;
    private String refLabel;

    public static VoiceBookOptions build() {
        return new VoiceBookOptions();
    }

    public VoiceBookOptions() {
    }


    public String getPreceptId() {
        return preceptId;
    }

    public String getRefLabel() {
        return refLabel;
    }

    public VoiceBookOptions setPreceptId(String preceptId) {
        this.preceptId = preceptId;
        return this;
    }

    public VoiceBookOptions setRefLabel(String refLabel) {
        this.refLabel = refLabel;
        return this;
    }
}
