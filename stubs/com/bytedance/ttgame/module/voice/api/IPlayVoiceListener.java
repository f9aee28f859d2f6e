// Stand-in for the voice module's playback listener.
package com.bytedance.ttgame.module.voice.api;

public interface IPlayVoiceListener {

    void onStart(String voiceId);

    void onComplete(String voiceId);

    void onError(int errorCode, String errorMsg);
}
