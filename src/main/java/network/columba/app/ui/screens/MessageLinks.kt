package network.columba.app.ui.screens

import android.net.Uri
import android.util.Patterns

/** The start and end offsets of the web links in [text], in text order. */
internal fun detectLinkRanges(text: String): List<Pair<Int, Int>> {
    val matcher = Patterns.WEB_URL.matcher(text)
    return buildList { while (matcher.find()) add(matcher.start() to matcher.end()) }
}

/** The link as a URI a browser opens; a link written without a scheme gets https. */
internal fun String.toBrowsableUri(): Uri = Uri.parse(if (contains("://")) this else "https://$this")
