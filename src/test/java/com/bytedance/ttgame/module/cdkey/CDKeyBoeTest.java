package com.bytedance.ttgame.module.cdkey;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bytedance.ttgame.channel.Channel;
import com.bytedance.ttgame.example.ExampleApplication;
import com.bytedance.ttgame.module.cdkey.api.CDKeyInfo;
import com.bytedance.ttgame.module.cdkey.api.GMUserInfo;
import com.bytedance.ttgame.module.cdkey.api.ICDKeyService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sdk.base.MonitorAgent;

/** CD key and gift exchanges in a run whose BOE switch an earlier run stored: both clients are on the BOE hosts and carry the lane. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CDKeyBoeTest.BoeStoredGame.class)
public class CDKeyBoeTest extends CDKeyTestSupport {

    /** The example game, after an earlier run's setBoe(true, "boe_team_a"). */
    public static class BoeStoredGame extends ExampleApplication {
        /**
         * The switch is set on the base context before super.attachBaseContext. The game's own
         * start-up then finds it stored, as if set by an earlier run.
         */
        @Override
        protected void attachBaseContext(Context base) {
            new Channel().setBoe(base, true, "boe_team_a");
            super.attachBaseContext(base);
        }
    }

    @Test
    public void cdkeyAndGiftClientsAreOnTheBoeHosts() throws Exception {
        Channel channel = startGame();
        login(channel);
        ICDKeyService service = channel.getComponent(ICDKeyService.class);
        CDKeyInfo cdkey = new CDKeyInfo();
        cdkey.cdkey = "GSDK2026";
        Answer redeemed = new Answer();
        service.cdkeyExchange(cdkey, redeemed);
        redeemed.await();
        GMUserInfo gift = new GMUserInfo();
        gift.activityId = "act_1";
        gift.processId = "proc_1";
        Answer exchanged = new Answer();
        service.gmGiftExchange(gift, exchanged);
        exchanged.await();

        // lastHeader is keyed by route template, and the two routes spell the app id placeholder
        // differently.
        assertEquals("boe_team_a", server().lastHeader("/game/cdkey/api/use/{app_id}", "X-TT-ENV"));
        assertEquals("boe_team_a", server().lastHeader("/act/{appid}/process/exec", "X-TT-ENV"));
        // The monitor records each client's base URL, so these confirm which host each client
        // used.
        assertEquals("https://cdkey.boe.example", baseUrlOf("/game/cdkey/api/use/"));
        assertEquals("https://gift.boe.example", baseUrlOf("/process/exec"));
    }

    /** The base URL of the client that sent the request, as the network monitor recorded it. */
    private static String baseUrlOf(String path) {
        // Returns the first matching api_all record, or null if no request to that path was
        // recorded.
        for (JSONObject record : MonitorAgent.getInstance().getRecords()) {
            if ("api_all".equals(record.optString("log_type")) && record.optString("url").contains(path)) {
                return record.optString("trace_code");
            }
        }
        return null;
    }
}
