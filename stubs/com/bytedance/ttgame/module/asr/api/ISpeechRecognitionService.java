// Stand-in for the speech engine module's service interface (speech recognition and voice playback).
package com.bytedance.ttgame.module.asr.api;

import com.bytedance.ttgame.framework.module.spi.IService;

import java.util.List;

public interface ISpeechRecognitionService extends IService {

    void init(ASRInitConfig config);

    void startRecord();

    void stopRecord();

    void unInit();

    void playVoice(List<String> voiceIds);

    void stopVoice();
}
