// Stand-in for the speech engine (no recogniser, no audio): it reports the engine's start and stop
// and each voice's playback, and recognises nothing.
package com.bytedance.ttgame.module.asr;

import com.bytedance.ttgame.module.asr.api.ASRInitConfig;
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService;

import java.util.List;

public class StubSpeechRecognitionService implements ISpeechRecognitionService {
    private ASRInitConfig config;

    @Override
    public void init(ASRInitConfig config) {
        this.config = config;
        // Always reports success at once; initFiled is never called.
        config.listener.initSuccess("success");
    }

    @Override
    public void startRecord() {
        if (config != null) {
            config.listener.engineStart("start");
        }
    }

    @Override
    public void stopRecord() {
        if (config != null) {
            config.listener.engineStop("stop");
        }
    }

    @Override
    public void unInit() {
        config = null;
    }

    @Override
    public void playVoice(List<String> voiceIds) {
        if (config == null) {
            return;
        }
        for (String voiceId : voiceIds) {
            config.playVoiceListener.onStart(voiceId);
            // No audio plays; start and completion are reported at once.
            config.playVoiceListener.onComplete(voiceId);
        }
    }

    @Override
    public void stopVoice() {
    }
}
