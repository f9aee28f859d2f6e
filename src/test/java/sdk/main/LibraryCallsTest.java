package sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.json.JSONObject;
import org.junit.Test;

import sdk.base.BridgeResult;

/** HexUtils, ResultFactory and ResultJson as their callers use them. */
public class LibraryCallsTest {

    @Test
    public void hexString() {
        assertEquals("000fff7f", HexUtils.toHexString(new byte[]{0, 15, -1, 127}));
        assertNull(HexUtils.toHexString(null));
    }

    @Test
    public void resultFactoryKinds() throws Exception {
        JSONObject data = new JSONObject().put("k", "v");
        BridgeResult success = ResultFactory.createSuccessWithData(data);
        assertEquals(1, success.getCode());
        assertSame(data, success.getData());
        assertEquals("success", ResultFactory.createSuccess().getMsg());
        assertEquals(0, ResultFactory.createContextNullResult().getCode());
        assertEquals("Context is null", ResultFactory.createContextNullResult().getMsg());
        assertEquals(-1, ResultFactory.createWarningResult("noPrivilege").getCode());
        assertEquals(-2, ResultFactory.createFailedResult("fail").getCode());
        assertEquals(-3, ResultFactory.createFatalResult("fatal").getCode());
    }

    @Test
    public void resultJsonShapes() throws Exception {
        assertEquals(2, ResultJson.statusJson(2).getInt(ResultJson.STATUS));
        assertEquals(0, ResultJson.emptyJson().length());
        JSONObject extra = new JSONObject().put("url", "x");
        assertSame(extra, ResultJson.extraJson(extra).get(ResultJson.EXTRA));
        JSONObject error = ResultJson.errorJson(-5, "boom", "more", 42);
        assertEquals(-5, error.getInt(ResultJson.ERROR_CODE));
        assertEquals("boom", error.getString(ResultJson.ERROR_MSG));
        assertEquals(42, error.getLong(ResultJson.SDK_OPEN_ID));
        assertFalse(ResultJson.errorJson(-5, "boom", null, 0).has(ResultJson.SDK_OPEN_ID));
    }
}
