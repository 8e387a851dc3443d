/*
 * Tracks one request sent over a link, from sending to its outcome, holding status, progress,
 * response bytes and timing. The link side drives it through updateProgress, responseReceived and
 * requestFailed. A failure does not override READY, and progress or a response is ignored once
 * FAILED. Each callback runs on its own daemon thread, so the caller never blocks, and a
 * callback's exception is printed rather than thrown.
 */
package network.reticulum.link

import kotlin.concurrent.thread

/**
 * Receipt for a request sent over a link.
 */
class RequestReceipt internal constructor(
    internal val link: Link,
    internal val requestId: ByteArray,
    val requestSize: Int,
    private val responseCallback: ((RequestReceipt) -> Unit)? = null,
    private val failedCallback: ((RequestReceipt) -> Unit)? = null,
    private val progressCallback: ((RequestReceipt) -> Unit)? = null,
    val timeout: Long
) {

    companion object {
        const val FAILED = 0x00
        const val SENT = 0x01
        const val DELIVERED = 0x02
        const val RECEIVING = 0x03
        const val READY = 0x04
    }

    /**
     * Starts at SENT and changes only through the internal update methods below, since the setter
     * is private.
     */
    var status: Int = SENT
        private set

    var progress: Float = 0.0f
        private set

    internal var startedAt: Long? = null
    private var concludedAt: Long? = null
    private var responseConcludedAt: Long? = null
    private val sentAt: Long = System.currentTimeMillis()

    var responseSize: Int? = null
        internal set
    var responseTransferSize: Int? = null
        internal set

    var response: ByteArray? = null
        private set

    var metadata: ByteArray? = null
        private set

    /**
     * Ignored once FAILED; otherwise it sets progress to 1.0 and status to READY, then starts the
     * progress callback and the response callback, whose threads may run in either order.
     */
    internal fun responseReceived(responseData: ByteArray?, metadata: ByteArray? = null) {
        if (status != FAILED) {
            progress = 1.0f
            response = responseData
            this.metadata = metadata
            status = READY
            responseConcludedAt = System.currentTimeMillis()

            progressCallback?.let { cb ->
                val receipt = this
                thread(isDaemon = true) {
                    try {
                        cb(receipt)
                    } catch (e: Exception) {
                        println("[RequestReceipt] Error in progress callback: ${e.message}")
                    }
                }
            }

            responseCallback?.let { cb ->
                val receipt = this
                thread(isDaemon = true) {
                    try {
                        cb(receipt)
                    } catch (e: Exception) {
                        println("[RequestReceipt] Error in response callback: ${e.message}")
                    }
                }
            }
        }
    }

    /**
     * Does nothing once READY, so a late failure cannot replace a received response; repeated
     * calls while not READY refresh concludedAt and fire the failed callback again.
     */
    internal fun requestFailed() {
        if (status != READY) {
            status = FAILED
            concludedAt = System.currentTimeMillis()

            failedCallback?.let { cb ->
                val receipt = this
                thread(isDaemon = true) {
                    try {
                        cb(receipt)
                    } catch (e: Exception) {
                        println("[RequestReceipt] Error in failed callback: ${e.message}")
                    }
                }
            }
        }
    }

    /**
     * Only FAILED is checked, so an update arriving after READY sets status back to RECEIVING.
     */
    internal fun updateProgress(newProgress: Float) {
        if (status != FAILED) {
            progress = newProgress
            if (status != RECEIVING) status = RECEIVING

            progressCallback?.let { cb ->
                val receipt = this
                thread(isDaemon = true) {
                    try {
                        cb(receipt)
                    } catch (e: Exception) {
                        println("[RequestReceipt] Error in progress callback: ${e.message}")
                    }
                }
            }
        }
    }

    val requestIdCopy: ByteArray get() = requestId.copyOf()
    val responseCopy: ByteArray? get() = response?.copyOf()
    /**
     * Counts from startedAt when set, else from construction; e.g. sentAt 1000, no startedAt and
     * response at 1600 gives 600 ms; null until a response arrives.
     */
    val responseTime: Long? get() = responseConcludedAt?.let { it - (startedAt ?: sentAt) }
    fun concluded(): Boolean = status == READY || status == FAILED
}
