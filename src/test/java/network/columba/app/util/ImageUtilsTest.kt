/*
 * Tests ImageUtils against real JPEG and PNG encoding under Robolectric's native graphics. It
 * needs noise that can't reach the MEDIUM target, and it checks that the ORIGINAL preset passes a
 * PNG through untouched.
 */
package network.columba.app.util

import android.app.Application
import android.graphics.Bitmap
import java.io.ByteArrayOutputStream
import kotlin.random.Random
import network.columba.app.data.model.ImageCompressionPreset
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** JPEG compression of images to a preset before sending. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageUtilsTest {
    /**
     * This encodes the bitmap in memory with the platform encoder. The expected bytes therefore
     * come from the same encoder ImageUtils uses.
     */
    private fun Bitmap.encoded(
        format: Bitmap.CompressFormat,
        quality: Int,
    ) = ByteArrayOutputStream().also { compress(format, quality, it) }.toByteArray()

    @Test
    fun qualityStepsDownToMinQualityOnlyAndOriginalKeepsImagesWithinItsLimits() {
        // Noise can't fit MEDIUM's 128 KB at 800 px: the steps (75, 65, 55, 45) end at minQuality 40, not below it.
        val random = Random(1)
        // Random colours with alpha forced to 0xFF give an opaque image that compresses badly. The
        // fixed seed 1 makes the pixels, and so the bytes, the same on each run.
        val noise = Bitmap.createBitmap(IntArray(800 * 800) { random.nextInt() or (0xFF shl 24) }, 800, 800, Bitmap.Config.ARGB_8888)
        val medium = ImageCompressionPreset.MEDIUM
        // Byte-for-byte equality with a direct encode at minQuality shows that the last attempt
        // used exactly that quality.
        assertArrayEquals(noise.encoded(Bitmap.CompressFormat.JPEG, medium.minQuality), ImageUtils.encodeWithinTarget(noise, medium))

        val png = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).encoded(Bitmap.CompressFormat.PNG, 100)
        // With ORIGINAL, a small PNG comes back as the same bytes and keeps "png" as its format.
        val (bytes, format) = ImageUtils.compressImage(png, "png", ImageCompressionPreset.ORIGINAL)!!
        assertArrayEquals(png, bytes)
        assertEquals("png", format)
    }
}
