// Stand-in for the speech engine module's recognition result.
package com.bytedance.ttgame.module.asr.api;

public class ASRResult {
    private final String voiceId;
    private final String originalData;

    public ASRResult(String voiceId, String originalData) {
        this.voiceId = voiceId;
        this.originalData = originalData;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public String getOriginalData() {
        return originalData;
    }
}
