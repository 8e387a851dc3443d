package network.columba.app.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import network.columba.app.data.model.ImageCompressionPreset

/**
 * Compresses images for sending to an [ImageCompressionPreset]: scaled so the longer side is at most
 * its maxDimensionPx and JPEG-encoded, the quality stepping down from initialQuality towards
 * minQuality until the bytes fit its targetSizeBytes.
 */
object ImageUtils {
    /** The LXMF image field's format of a compressed image. */
    const val COMPRESSED_FORMAT = "jpg"

    private const val QUALITY_STEP = 10

    /**
     * [data] (of image [format]) compressed to [preset], with the format it then has; null when it
     * doesn't decode. ORIGINAL sends the bytes unchanged when they are already within its size and
     * dimension limits.
     */
    fun compressImage(
        data: ByteArray,
        format: String,
        preset: ImageCompressionPreset,
    ): Pair<ByteArray, String>? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(data, 0, data.size, bounds)
        val longer = maxOf(bounds.outWidth, bounds.outHeight)
        if (longer <= 0) return null
        if (preset == ImageCompressionPreset.ORIGINAL && data.size <= preset.targetSizeBytes && longer <= preset.maxDimensionPx) {
            return data to format
        }
        // Decode at the largest power-of-two reduction that still leaves at least maxDimensionPx.
        var sample = 1
        while (longer / (sample * 2) >= preset.maxDimensionPx) sample *= 2
        val decoded = BitmapFactory.decodeByteArray(data, 0, data.size, BitmapFactory.Options().apply { inSampleSize = sample }) ?: return null
        val scale = minOf(1f, preset.maxDimensionPx.toFloat() / maxOf(decoded.width, decoded.height))
        val scaled =
            if (scale < 1f) {
                Bitmap.createScaledBitmap(decoded, (decoded.width * scale).toInt().coerceAtLeast(1), (decoded.height * scale).toInt().coerceAtLeast(1), true)
            } else {
                decoded
            }
        return encodeWithinTarget(scaled, preset) to COMPRESSED_FORMAT
    }

    /** [bitmap] as JPEG at the highest quality of [preset]'s steps that fits its target, else at its minQuality. */
    internal fun encodeWithinTarget(
        bitmap: Bitmap,
        preset: ImageCompressionPreset,
    ): ByteArray {
        var quality = preset.initialQuality
        var bytes = encodeJpeg(bitmap, quality)
        while (bytes.size > preset.targetSizeBytes && quality > preset.minQuality) {
            quality = maxOf(quality - QUALITY_STEP, preset.minQuality)
            bytes = encodeJpeg(bitmap, quality)
        }
        return bytes
    }

    private fun encodeJpeg(
        bitmap: Bitmap,
        quality: Int,
    ): ByteArray = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }.toByteArray()
}
