package sdk.main

import org.json.JSONObject

/**
 * Gives the files of one log source for a time range (seconds) when logs are collected.
 */
interface LogConsumer {
    /**
     * May return null for no files; ConsumerRegistry treats null as an empty list.
     */
    fun collect(start: Long, end: Long, params: JSONObject): List<String>?

    fun result(): ConsumerResult
}
