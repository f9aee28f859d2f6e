// Stand-in for the speech engine module's recognition listener.
package com.bytedance.ttgame.module.asr.api;

public interface ISpeechRecognitionListener {

    void initSuccess(String result);

    void initFiled(int errorCode, String msg);

    void engineStart(String result);

    void engineStop(String result);

    void engineError(int errorCode, String result);

    void partialResult(String voiceId, String jsonResult);

    void finalResultSuccess(ASRResult result);

    void finalResultFailed(ASRResult result, int errorCode, String errorMsg);
}
