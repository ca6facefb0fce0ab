// Stand-in for the Sigmob SDK (here under com.selmetix.windad): whether the video was watched to the end.
package com.selmetix.windad.rewardedVideo;

public class WindRewardInfo {
    private final boolean complete;

    public WindRewardInfo(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }
}
