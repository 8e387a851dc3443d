/*
 * Signals a download larger than its byte limit, carrying that limit.
 */
package network.columba.app.update

import java.io.IOException

class DownloadTooLargeException(
    val limit: Long,
) : IOException("Download exceeds $limit bytes")
