// Stands in for the secure SDK (a closed library that inspects the device): its emulator check
// answers "not an emulator" with the identity it was given as the value map.
package com.bytedance.ttgame.module.secure;

import com.bytedance.ttgame.module.secure.api.ISecureEmulatorCallback;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.module.secure.impl.SecureCommon;

import org.json.JSONException;
import org.json.JSONObject;

public class StubSecureService implements ISecureService {
    private String deviceId;
    private String installId;

    @Override
    public void setParams(String deviceId, String installId) {
        this.deviceId = deviceId;
        this.installId = installId;
    }

    @Override
    public void isEmulatorBackUp(ISecureEmulatorCallback callback) {
        try {
            JSONObject valueMap = new JSONObject().put("device_id", deviceId).put("install_id", installId);
            if (SecureCommon.getUserInfoContext() != null) {
                valueMap.put("user_id", SecureCommon.getUserInfoContext().getUserId());
            }
            callback.OnSuccess(false, valueMap.toString());
        } catch (JSONException e) {
            callback.OnFailed(-1, e.getMessage());
        }
    }
}
