package com.galdetix.business.task.protocol.voicebook;

import androidx.fragment.app.Fragment;

/**
 * 有声书插件桥接接口，由com.galdetix.business.task插件以KEY提供
 */
public interface VoiceBookApi {

    String KEY = "VoiceBookApi";

    void setRefLabel(String refLabel);

    void setPreceptId(String preceptId);

    Fragment getVoiceBookFragment();

    Fragment getVoiceBookFragment(boolean canShown);

    void closeNotification();

    void playNext();

    void playPre();

    void playOrPause();

    void release();

    void startVoicePlayActivity();
}
