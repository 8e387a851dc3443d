/*
 * Handles one tap on linkified message text inside a pointer-event loop. It waits for a down and
 * its up, and ignores a press that is cancelled or that lasts as long as the long-press timeout.
 * It then maps the up position to a character offset through the latest text layout and reads the
 * "url" annotation at that offset. When a link is hit, both pointer changes are consumed and the
 * link is opened with an ACTION_VIEW intent; a failure to start it is logged and shown as a short
 * toast.
 */
package network.columba.app.ui.screens

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import network.columba.app.R

@Suppress("LongParameterList")
internal suspend fun AwaitPointerEventScope.handleLinkPress(
    viewConfiguration: ViewConfiguration,
    context: Context,
    layoutResult: MutableState<TextLayoutResult?>,
    annotatedText: MutableState<AnnotatedString>,
) {
    // requireUnconsumed = false lets this handler see the down even if another handler has already
    // consumed it.
    val down = awaitFirstDown(requireUnconsumed = false)
    val pressStartUptimeMs = SystemClock.uptimeMillis()
    // A null result means the gesture was cancelled, so nothing opens.
    val up = waitForUpOrCancellation() ?: return
    // Long presses are left to other handlers
    if (SystemClock.uptimeMillis() - pressStartUptimeMs >= viewConfiguration.longPressTimeoutMillis) {
        return
    }

    // Without a layout, a touch position cannot be mapped to a text offset.
    val layout = layoutResult.value ?: return
    val offset = layout.getOffsetForPosition(up.position)
    val annotations = annotatedText.value.getStringAnnotations("url", offset, offset)
    val link = annotations.firstOrNull()?.item ?: return

    // The changes are consumed only when a link was hit, so taps elsewhere stay available to other
    // handlers.
    down.consume()
    up.consume()

    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, link.toBrowsableUri()))
    } catch (e: Exception) {
        Log.w("MessagingScreen", "Unable to open link: $link", e)
        Toast
            .makeText(
                context,
                context.getString(R.string.messaging_unable_to_open_link),
                Toast.LENGTH_SHORT,
            ).show()
    }
}
