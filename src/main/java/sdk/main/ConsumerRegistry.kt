package sdk.main

import org.json.JSONObject
import timber.log.Timber
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The log sources to collect from when the logs of a time range are asked for.
 */
object ConsumerRegistry {
    /**
     * Copy-on-write, so a register during collect doesn't throw; collect walks a snapshot.
     */
    private val consumers = CopyOnWriteArrayList<LogConsumer>()

    fun register(consumer: LogConsumer) {
        consumers.add(consumer)
    }

    /** Runs every registered consumer on [start, end] (seconds) and returns all files they give. */
    fun collect(start: Long, end: Long, params: JSONObject): List<String> =
        consumers.flatMap { consumer ->
            val files = consumer.collect(start, end, params) ?: emptyList()
            Timber.i("log consumer %s: %s", consumer.javaClass.simpleName, consumer.result())
            files
        }
}
