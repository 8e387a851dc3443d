package network.columba.app.rns.host.flasher

import kotlin.jvm.internal.Ref
import network.columba.app.rns.host.R

/**
 * Download callback that updates flasher state based on download progress
 * and keeps the downloaded data.
 */
class DownloadCallback(
    private val flasher: RNodeFlasher,
    private val downloadedData: Ref.ObjectRef<ByteArray?>,
) : FirmwareDownloader.DownloadCallback {
    /**
     * Integer math multiplies before dividing: 1024 of 2048 bytes gives 5 + 15*1024/2048 = 12. A
     * total of zero or less stays at 5.
     */
    override fun onProgress(
        bytesDownloaded: Long,
        totalBytes: Long,
    ) {
        // Download covers the 5..20 percent range of the overall flash progress
        val progress = if (totalBytes > 0L) 5 + (15L * bytesDownloaded / totalBytes).toInt() else 5
        flasher._flashState.value =
            RNodeFlasher.FlashState.Progress(
                progress,
                flashText(R.string.rnode_downloading_progress, bytesDownloaded / 1024L, totalBytes / 1024L),
            )
    }

    override fun onComplete(data: ByteArray) {
        // Only keeps the bytes; the flash state is left as it was.
        downloadedData.element = data
    }

    /**
     * Leaves downloadedData as it was.
     */
    override fun onError(error: FlashText) {
        flasher._flashState.value = RNodeFlasher.FlashState.Error(error)
    }
}
