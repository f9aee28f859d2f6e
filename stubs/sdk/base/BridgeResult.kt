// Stand-in for the JS-bridge library's call result (not served): code, message and data sent back to the page.
package sdk.base

import org.json.JSONObject

class BridgeResult private constructor(val code: Int, val msg: String?, val data: JSONObject?) {

    fun toJson(): JSONObject = JSONObject().put("code", code).put("msg", msg ?: "").put("data", data ?: JSONObject())

    companion object {
        fun createSuccessResult(data: JSONObject?, msg: String?) = BridgeResult(1, msg, data)

        fun createErrorResult(msg: String?, data: JSONObject?) = BridgeResult(0, msg, data)

        @JvmOverloads
        fun createNoPrivilegeResult(msg: String? = "noPrivilege", data: JSONObject? = null) =
            BridgeResult(-1, msg, data)

        fun createFailedResult(msg: String?, data: JSONObject?) = BridgeResult(-2, msg, data)

        fun createFatalResult(msg: String?, data: JSONObject?) = BridgeResult(-3, msg, data)
    }
}
