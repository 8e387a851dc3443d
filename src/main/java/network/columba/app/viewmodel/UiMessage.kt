package network.columba.app.viewmodel

import android.content.Context
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

/**
 * A user-facing message that defers localization to the UI layer.
 */
sealed interface UiMessage {
    /**
     * Resolves this message to a [String] using the given context's resources.
     */
    fun resolve(context: Context): String

    /**
     * A plain raw string with no localization.
     */
    data class Raw(
        val text: String,
    ) : UiMessage {
        override fun resolve(context: Context): String = text
    }

    /**
     * A localized string with optional positional format args.
     *
     * Arguments that are themselves [UiMessage] instances are recursively resolved
     * before being passed to [Context.getString], enabling nested messages.
     */
    data class Text(
        @param:StringRes val id: Int,
        val args: List<Any> = emptyList(),
    ) : UiMessage {
        override fun resolve(context: Context): String {
            // Nested UiMessage args become strings first; other args such as numbers pass through
            // unchanged for the format specifiers.
            val resolvedArgs =
                args.map { arg ->
                    if (arg is UiMessage) arg.resolve(context) else arg
                }
            return context.getString(id, *resolvedArgs.toTypedArray())
        }
    }

    /**
     * A localized plural string.
     */
    data class Plural(
        @param:PluralsRes val id: Int,
        val quantity: Int,
        val args: List<Any> = emptyList(),
    ) : UiMessage {
        /**
         * Quantity only picks the plural form; args fill the placeholders, and UiMessage args are
         * not resolved here.
         */
        override fun resolve(context: Context): String = context.resources.getQuantityString(id, quantity, *args.toTypedArray())
    }
}

/**
 * Converts a [Throwable] to a [UiMessage], preferring the explicit
 * [UiMessageException.uiMessage] when present, then the raw exception message,
 * and finally the localized [fallbackRes].
 */
fun Throwable.toUiMessage(
    @StringRes fallbackRes: Int,
): UiMessage =
    when {
        // Must come first: a UiMessageException's message is its UiMessage's toString() and never
        // null, so the raw branch would show that text instead.
        this is UiMessageException -> uiMessage
        message != null -> UiMessage.Raw(message!!)
        else -> UiMessage.Text(fallbackRes)
    }
