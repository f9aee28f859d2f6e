/*
 * Checks the gift exchange's local checks before login, then a real exchange after login. Before
 * login, four requests fail with codes the test fixes. fromH5 false gives -20004, and a null or
 * empty activity or process id gives -20000. A complete request gives -20001 while no user is
 * logged in. After login, the request body must carry both ids and the SDK's current access token.
 */
package com.bytedance.ttgame.module.cdkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.channel.Channel;
import com.bytedance.ttgame.example.ExampleApplication;
import com.bytedance.ttgame.module.cdkey.api.GMGiftExchangeResult;
import com.bytedance.ttgame.module.cdkey.api.GMUserInfo;
import com.bytedance.ttgame.module.cdkey.api.ICDKeyService;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class GiftExchangeTest extends CDKeyTestSupport {

    @Test
    public void checksThenExchangesWithTheServer() {
        Channel channel = startGame();
        ICDKeyService service = channel.getComponent(ICDKeyService.class);

        // fromH5 false is refused even though both ids are present.
        assertEquals(-20004, failCode(service, gift(false, "act_1", "proc_1")));
        assertEquals(-20000, failCode(service, gift(true, null, "proc_1")));
        // An empty process id gets the same code as a null activity id.
        assertEquals(-20000, failCode(service, gift(true, "act_1", "")));
        assertEquals(-20001, failCode(service, gift(true, "act_1", "proc_1")));

        login(channel);
        Answer answer = new Answer();
        // fromH5 is null here, not false, and this passes the check that the first request failed.
        service.gmGiftExchange(gift(null, "act_1", "proc_1"), answer);
        GMGiftExchangeResult result = (GMGiftExchangeResult) answer.await().result;
        assertEquals(0, result.code);
        String body = server().lastBody("/act/{appid}/process/exec");
        assertTrue(body, body.contains("\"activity_id\":\"act_1\"") && body.contains("\"process_id\":\"proc_1\"")
                && body.contains("\"access_token\":\"" + GameSdkConfig.getAccessToken() + "\""));
    }

    /**
     * The Integer code is unboxed on return, so if the call succeeded instead, the null code
     * throws and the test fails.
     */
    private static int failCode(ICDKeyService service, GMUserInfo info) {
        Answer answer = new Answer();
        service.gmGiftExchange(info, answer);
        return answer.await().code;
    }

    /**
     * fromH5 is a Boolean so callers can pass null, true or false; server, role and source stay
     * fixed.
     */
    private static GMUserInfo gift(Boolean fromH5, String activityId, String processId) {
        GMUserInfo info = new GMUserInfo();
        info.fromH5 = fromH5;
        info.activityId = activityId;
        info.processId = processId;
        info.serverId = "server_1";
        info.roleID = "role_1";
        info.fromSource = "activity_page";
        return info;
    }
}
