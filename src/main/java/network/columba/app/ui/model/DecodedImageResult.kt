package network.columba.app.ui.model

import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The decoded image of a message. [animatedBytes] keeps the encoded GIF or animated WebP for an
 * animated player; it is null for a still image.
 */
class DecodedImageResult(
    val messageId: String,
    val bitmap: ImageBitmap,
    val format: String,
    val animatedBytes: ByteArray?,
) {
    val isAnimated: Boolean get() = animatedBytes != null
}

/**
 * Decodes the image field of [fieldsJson]; null when the message has no image or it does not
 * decode.
 */
suspend fun decodeImageWithAnimation(
    messageId: String,
    fieldsJson: String,
): DecodedImageResult? =
    withContext(Dispatchers.IO) {
        val (format, payload) = imageFieldOf(fieldsJson) ?: return@withContext null
        val bytes = payload.readBytes() ?: return@withContext null
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return@withContext null
        DecodedImageResult(messageId, bitmap.asImageBitmap(), format, bytes.takeIf(::isAnimatedImage))
    }

// GIF by its signature; WebP when its VP8X header sets the animation flag.
private fun isAnimatedImage(bytes: ByteArray): Boolean {
    val header = String(bytes.copyOfRange(0, minOf(bytes.size, 16)), Charsets.ISO_8859_1)
    if (header.startsWith("GIF8")) return true
    return header.startsWith("RIFF") && header.startsWith("WEBPVP8X", 8) && bytes.size > 20 && (bytes[20].toInt() and 0x02) != 0
}
