package network.columba.app.data.util

import java.security.SecureRandom

/**
 * Pure helpers for message-thread invariants — picking fresh thread ids, deriving
 * thread-title and quote excerpts from message content, sanitizing
 * user-supplied titles, and answering "is this thread dormant?" questions.
 */
object ThreadPolicy {
    /** 14 days in milliseconds — thread dormancy window. */
    const val DORMANCY_WINDOW_MS: Long = 14L * 24L * 60L * 60L * 1000L

    /** Max characters retained for an auto-derived thread title excerpt or a quote excerpt. */
    const val QUOTE_EXCERPT_MAX_CHARS: Int = 120

    /** Max characters retained for an explicit user-supplied thread title. */
    const val MAX_THREAD_TITLE_LENGTH: Int = 64

    /** Random byte length for a freshly generated thread id. */
    const val THREAD_ID_SIZE_BYTES: Int = 16

    private val WHITESPACE_RUN = Regex("\\s+")

    // Shared SecureRandom used for thread-id generation.
    private val secureRandom = SecureRandom()

    /** Generate a fresh random thread id. */
    fun newThreadId(): ByteArray {
        val bytes = ByteArray(THREAD_ID_SIZE_BYTES)
        secureRandom.nextBytes(bytes)
        return bytes
    }

    /**
     * Derive a thread-title fallback from the triggering message — whitespace
     * collapsed, truncated to [QUOTE_EXCERPT_MAX_CHARS] with a trailing `…`.
     */
    fun threadTitleExcerpt(content: String): String {
        // Newlines and tabs also match, so multi-line content becomes one line; blank input yields
        // "".
        val collapsed = content.replace(WHITESPACE_RUN, " ").trim()
        return if (collapsed.length <= QUOTE_EXCERPT_MAX_CHARS) {
            collapsed
        } else {
            // Keeps 119 characters plus the ellipsis, so the result never exceeds 120 characters.
            collapsed.take(QUOTE_EXCERPT_MAX_CHARS - 1) + "…"
        }
    }

    /**
     * Excerpt used when constructing the per-message quote. Preserves
     * the raw content truncated to [QUOTE_EXCERPT_MAX_CHARS] with no `…`.
     */
    fun quoteExcerpt(content: String): String =
        if (content.length <= QUOTE_EXCERPT_MAX_CHARS) content else content.take(QUOTE_EXCERPT_MAX_CHARS)

    /**
     * Replaces control characters with spaces, collapses whitespace, caps at
     * [MAX_THREAD_TITLE_LENGTH] and returns null for a blank result.
     */
    fun sanitizeThreadTitle(raw: String?): String? {
        if (raw == null) return null
        // Trimming before take() keeps leading spaces from using up the 64-character cap; the
        // second trim drops a space left at the cut.
        val cleaned = raw
            .map { if (it.isISOControl()) ' ' else it }
            .joinToString("")
            .replace(WHITESPACE_RUN, " ")
            .trim()
            .take(MAX_THREAD_TITLE_LENGTH)
            .trim()
        // Input that is only whitespace or control characters becomes null, not an empty title.
        return cleaned.takeIf { it.isNotBlank() }
    }

    /**
     * True when a thread's last activity is older than [DORMANCY_WINDOW_MS].
     */
    fun isDormant(
        lastActivityAt: Long,
        now: Long,
    ): Boolean = now - lastActivityAt > DORMANCY_WINDOW_MS
}
