/*
 * Checks that a CD key the stub server knows is redeemed with code 0 and its reward, and is sent
 * as a GET carrying the code. It also checks that an unknown key ends in the failure callback with
 * the server's code and message and no result. The game is started and logged in first, and each
 * exchange is waited on through its own Answer.
 */
package com.bytedance.ttgame.module.cdkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.channel.Channel;
import com.bytedance.ttgame.example.ExampleApplication;
import com.bytedance.ttgame.module.cdkey.api.CDKeyInfo;
import com.bytedance.ttgame.module.cdkey.api.CDkeyExchangeResult;
import com.bytedance.ttgame.module.cdkey.api.ICDKeyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class CDKeyExchangeTest extends CDKeyTestSupport {

    @Test
    public void knownCodeSucceedsUnknownFailsWithTheServersAnswer() {
        Channel channel = startGame();
        login(channel);
        ICDKeyService service = channel.getComponent(ICDKeyService.class);

        // The code is registered with the server before the call, which is what lets the first
        // exchange succeed; "NOSUCHCODE" is never added.
        server().addCdkey("GIFT2024", "gift pack");
        Answer known = new Answer();
        service.cdkeyExchange(cdkey("GIFT2024"), known);
        CDkeyExchangeResult result = (CDkeyExchangeResult) known.await().result;
        assertEquals(0, result.code);
        assertEquals("gift pack", result.data.get("reward"));
        assertTrue(server().requests().stream()
                .anyMatch(r -> r.startsWith("GET /game/cdkey/api/use/") && r.contains("cdkey=GIFT2024")));

        Answer unknown = new Answer();
        service.cdkeyExchange(cdkey("NOSUCHCODE"), unknown);
        unknown.await();
        // A null result shows onSuccess did not run; await returned because onFailed set the code.
        assertNull(unknown.result);
        assertEquals(Integer.valueOf(40001), unknown.code);
        assertEquals("invalid or used cdkey", unknown.message);
    }

    /**
     * Role and server ids are fixed, so only the code differs between the two exchanges.
     */
    private static CDKeyInfo cdkey(String code) {
        CDKeyInfo info = new CDKeyInfo();
        info.cdkey = code;
        info.role_id = "role_1";
        info.server_id = "server_1";
        return info;
    }
}
