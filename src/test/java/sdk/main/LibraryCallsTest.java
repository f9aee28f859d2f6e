/*
 * Pins fixed values: two lowercase hex digits per byte, result codes of 1 for success, -1 for no
 * privilege and 0 for error, and the keys under which ResultJson stores its values.
 */
package sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.json.JSONObject;
import org.junit.Test;

import sdk.base.BridgeResult;

/** HexUtils, ResultFactory and ResultJson as their callers use them. */
public class LibraryCallsTest {

    @Test
    public void hexStringResultsAndResultJson() throws Exception {
        // Bytes are treated as unsigned and zero-padded, so -1 becomes ff and 15 becomes 0f.
        assertEquals("000fff7f", HexUtils.toHexString(new byte[]{0, 15, -1, 127}));

        JSONObject data = new JSONObject().put("k", "v");
        BridgeResult success = ResultFactory.createSuccessWithData(data);
        assertEquals(1, success.getCode());
        assertSame(data, success.getData());
        assertEquals(-1, ResultFactory.createNoPrivilegeResult("noPrivilege").getCode());
        BridgeResult error = ResultFactory.createErrorResult("get app info error");
        assertEquals(0, error.getCode());
        assertEquals("get app info error", error.getMsg());

        assertEquals(2, ResultJson.statusJson(2).getInt(ResultJson.STATUS));
        assertEquals(0, ResultJson.emptyJson().length());
        JSONObject extra = new JSONObject().put("url", "x");
        // extraJson stores the given object itself under EXTRA, as assertSame shows.
        assertSame(extra, ResultJson.extraJson(extra).get(ResultJson.EXTRA));
    }
}
