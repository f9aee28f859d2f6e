// Stand-in for the speech engine module's init parameters.
package com.bytedance.ttgame.module.asr.api;

import android.app.Activity;

import com.bytedance.ttgame.module.voice.api.IPlayVoiceListener;

public class ASRInitConfig {
    public final ISpeechRecognitionListener listener;
    public final IPlayVoiceListener playVoiceListener;

    /**
     * activity and playMode are ignored by this stub.
     */
    public ASRInitConfig(Activity activity, int playMode, ISpeechRecognitionListener listener,
                         IPlayVoiceListener playVoiceListener) {
        this.listener = listener;
        this.playVoiceListener = playVoiceListener;
    }
}
