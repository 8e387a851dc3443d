/*
 * Builds styled message text in which each range from detectLinkRanges is underlined in linkColor
 * and tagged with a "url" string annotation that holds the link text. handleLinkPress looks up
 * that tag to find a tapped link. currentIndex records how far the source text has been copied, so
 * the text between links is kept exactly as it is.
 */
package network.columba.app.ui.screens

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration

internal fun linkifiedAnnotatedString(
    text: String,
    linkColor: Color,
): AnnotatedString =
    buildAnnotatedString {
        var currentIndex = 0
        // Ranges are start-inclusive and end-exclusive, as substring uses them. If ranges (0,10)
        // and (5,12) arrive in that order, the second starts before currentIndex 10 and is dropped
        // whole.
        for ((start, end) in detectLinkRanges(text)) {
            // Skip if this range overlaps with one already processed
            if (start < currentIndex) continue

            // Add plain text before the link
            if (start > currentIndex) {
                append(text.substring(currentIndex, start))
            }

            val url = text.substring(start, end)
            // The span offsets come from the builder's current length, so they are positions in
            // the output text.
            val annotationStart = length
            append(url)
            val annotationEnd = length

            // Style the URL span
            addStyle(
                style =
                    SpanStyle(
                        color = linkColor,
                        textDecoration = TextDecoration.Underline,
                    ),
                start = annotationStart,
                end = annotationEnd,
            )
            addStringAnnotation(
                tag = "url",
                annotation = url,
                start = annotationStart,
                end = annotationEnd,
            )

            currentIndex = end
        }
        // Append any remaining plain text
        if (currentIndex < text.length) {
            append(text.substring(currentIndex))
        }
    }
