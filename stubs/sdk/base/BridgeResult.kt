// Stand-in for the JS-bridge library's call result (not served): code, message and data sent back to the page.
package sdk.base

import org.json.JSONObject

class BridgeResult private constructor(val code: Int, val msg: String?, val data: JSONObject?) {

    fun toJson(): JSONObject = JSONObject().put("code", code).put("msg", msg ?: "").put("data", data ?: JSONObject())

    override fun toString(): String = toJson().toString()

    companion object {
        const val CODE_SUCCESS = 1
        const val CODE_ERROR = 0
        const val CODE_NO_PRIVILEGE = -1
        const val CODE_FAILED = -2
        const val CODE_FATAL = -3

        fun createSuccessResult(data: JSONObject?, msg: String?) = BridgeResult(CODE_SUCCESS, msg, data)

        fun createErrorResult(msg: String?, data: JSONObject?) = BridgeResult(CODE_ERROR, msg, data)

        @JvmOverloads
        fun createNoPrivilegeResult(msg: String? = "noPrivilege", data: JSONObject? = null) =
            BridgeResult(CODE_NO_PRIVILEGE, msg, data)

        fun createFailedResult(msg: String?, data: JSONObject?) = BridgeResult(CODE_FAILED, msg, data)

        fun createFatalResult(msg: String?, data: JSONObject?) = BridgeResult(CODE_FATAL, msg, data)
    }
}
