/*
 * Holds the success flag, message and optional JSON extra of one log consumer's last collect;
 * instances are made only through build.
 */
package sdk.main

import org.json.JSONObject

/** The outcome of one LogConsumer's last collect. */
class ConsumerResult private constructor(val success: Boolean, val message: String, val extra: JSONObject?) {

    override fun toString() = "success=$success, message=$message, extra=$extra"

    companion object {
        @JvmStatic
        fun build(success: Boolean, message: String, extra: JSONObject?) = ConsumerResult(success, message, extra)
    }
}
