package network.columba.app.data.model

import network.columba.app.R

/**
 * User preference for what message detail is exposed outside the rendered
 * notification.
 */
enum class NotificationPrivacyLevel(
    val displayNameRes: Int,
    val descriptionRes: Int,
) {
    /** Full sender name and message preview revealed. */
    FULL(
        displayNameRes = R.string.message_privacy_level_full_name,
        descriptionRes = R.string.message_privacy_level_full_desc,
    ),

    /** Sender name only; no message preview is revealed. */
    NAME_ONLY(
        displayNameRes = R.string.message_privacy_level_name_only_name,
        descriptionRes = R.string.message_privacy_level_name_only_desc,
    ),

    /** No sender or content revealed. */
    NONE(
        displayNameRes = R.string.message_privacy_level_none_name,
        descriptionRes = R.string.message_privacy_level_none_desc,
    ),
    /**
     * isMoreRestrictiveThan compares ordinals, so entries must stay ordered from least to most
     * restrictive; reordering them changes that result.
     */
    ;

    /** True if this level is more restrictive than [other]. */
    fun isMoreRestrictiveThan(other: NotificationPrivacyLevel): Boolean = ordinal > other.ordinal

    /** True if the sender name is revealed at this level. */
    fun revealsSender(): Boolean = this != NONE

    /** True if the message preview is revealed at this level. */
    fun revealsPreview(): Boolean = this == FULL

    /**
     * Absent and unrecognized values differ: absent gives FULL through DEFAULT, unrecognized gives
     * NONE.
     */
    companion object {
        /** Default in the absence of an explicit user selection. */
        val DEFAULT: NotificationPrivacyLevel = FULL

        /**
         * Deserializes a stored preference value. Unknown values fail safe to
         * [NONE].
         */
        fun fromStoredName(name: String): NotificationPrivacyLevel = entries.find { it.name == name } ?: NONE

        /**
         * Missing values fall back to [DEFAULT], or to [NONE] when the settings
         * read recovered from corruption.
         */
        fun resolve(
            storedName: String?,
            corruptionRecovered: Boolean,
        ): NotificationPrivacyLevel =
            when {
                // A stored value wins even after corruption recovery; an unrecognized string still
                // becomes NONE.
                storedName != null -> fromStoredName(storedName)
                // Only a missing value after recovery lands here, giving NONE instead of the FULL
                // default.
                corruptionRecovered -> NONE
                else -> DEFAULT
            }
    }
}
