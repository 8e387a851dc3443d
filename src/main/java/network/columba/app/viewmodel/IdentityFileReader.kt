/*
 * Reads an identity from a stream, accepting exactly 64 bytes and returning any failure, size
 * errors included, as a failed Result.
 */
package network.columba.app.viewmodel

import java.io.InputStream

import network.columba.app.R

internal object IdentityFileReader {
    const val IDENTITY_BYTES = 64

    // One byte more than an identity, so oversized files can be detected
    private const val PROBE_BYTES = IDENTITY_BYTES + 1

    fun read(input: InputStream): Result<ByteArray> =
        runCatching {
            val probe = ByteArray(PROBE_BYTES)
            var total = 0
            // Loops because one read may return fewer bytes than asked; stops at end of stream or
            // after 65 bytes.
            while (total < PROBE_BYTES) {
                val read = input.read(probe, total, PROBE_BYTES - total)
                if (read <= 0) break
                total += read
            }

            // A 65th byte means oversized; a 40-byte file instead reports wrong size with 40.
            if (total > IDENTITY_BYTES) {
                throw IdentityFileInvalidException(
                    UiMessage.Text(R.string.identity_file_error_too_large),
                )
            }

            if (total != IDENTITY_BYTES) {
                throw IdentityFileInvalidException(
                    UiMessage.Text(R.string.identity_file_error_wrong_size, listOf(total)),
                )
            }

            probe.copyOf(IDENTITY_BYTES)
        }
}
