/*
 * Reads picked files through FileUtils.readFileFromUriWithResult using file Uris in the
 * Robolectric app's files directory. The test covers a successful read with name, size and bytes,
 * a refusal at one byte over MAX_FILE_SIZE_BYTES, and an Error result for a missing file.
 */
package network.columba.app.util

import android.app.Application
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.io.RandomAccessFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FileUtilsTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun pickedFileIsReadUnlessTooLargeOrMissing() {
        val small = File(context.filesDir, "a.bin").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val read = FileUtils.readFileFromUriWithResult(context, Uri.fromFile(small)) as FileUtils.FileReadResult.Success
        // Name and size are compared in one list, so a failure shows both at once.
        assertEquals(listOf("a.bin", "3"), listOf(read.attachment.filename, read.attachment.sizeBytes.toString()))
        assertTrue(read.attachment.data.contentEquals(byteArrayOf(1, 2, 3)))

        // One byte over the limit is refused with the full size.
        val big = File(context.filesDir, "big.bin")
        // setLength gives the file its size without writing any content.
        RandomAccessFile(big, "rw").use { it.setLength(FileUtils.MAX_FILE_SIZE_BYTES + 1L) }
        // The refusal carries the limit first and the actual size second.
        assertEquals(
            FileUtils.FileReadResult.FileTooLarge(FileUtils.MAX_FILE_SIZE_BYTES, FileUtils.MAX_FILE_SIZE_BYTES + 1L),
            FileUtils.readFileFromUriWithResult(context, Uri.fromFile(big)),
        )
        val missing = FileUtils.readFileFromUriWithResult(context, Uri.fromFile(File(context.filesDir, "gone")))
        // A missing file gives an Error result rather than throwing.
        assertTrue(missing is FileUtils.FileReadResult.Error)
    }
}
