package network.columba.app.util

import android.content.Context
import network.columba.app.R

/**
 * Format a timestamp as a relative time string (e.g., "just now", "5 minutes ago", "2 hours ago").
 *
 * @param context Context used to resolve the localized string resources.
 * @param timestamp Unix timestamp in milliseconds.
 * @return A human-readable relative time string using the provided context's resources.
 */
fun formatRelativeTime(context: Context, timestamp: Long): String {
    // Future timestamps give a negative difference, so every bucket below sees a value under its
    // limit and the result is "just now".
    val now = System.currentTimeMillis()
    val diffMillis = now - timestamp
    // Each unit is truncated integer division, so 119 seconds counts as 1 minute and 47 hours as 1
    // day.
    val seconds = diffMillis / 1000
    val minutes = seconds / 60
    val hours = minutes / 60
    val days = hours / 24

    val res = context.resources
    return when {
        seconds < 60 -> context.getString(R.string.time_relative_just_now)
        // The Int picks the plural form and the Long fills the format argument.
        minutes < 60 -> res.getQuantityString(R.plurals.time_minutes_ago, minutes.toInt(), minutes)
        hours < 24 -> res.getQuantityString(R.plurals.time_hours_ago, hours.toInt(), hours)
        days < 7 -> res.getQuantityString(R.plurals.time_days_ago, days.toInt(), days)
        else -> {
            // Truncates: 20 days reports as 2 weeks.
            val weeks = (days / 7).toInt()
            res.getQuantityString(R.plurals.time_weeks_ago, weeks, weeks)
        }
    }
}

/**
 * Format a timestamp as a relative time string.
 *
 * @param context Context used to resolve the localized plural string resources.
 * @param timestamp Unix timestamp in milliseconds.
 * @param now Reference time in milliseconds (defaults to current time).
 * @return A human-readable relative time string using the provided context's resources.
 */
fun formatTimeSince(context: Context, timestamp: Long, now: Long = System.currentTimeMillis()): String {
    // No week bucket here, so 30 days stays "30 days"; future timestamps also read as "just now".
    val diffMillis = now - timestamp
    val minutes = diffMillis / 60000
    val hours = minutes / 60
    val days = hours / 24

    val res = context.resources
    return when {
        minutes < 1 -> context.getString(R.string.time_since_just_now)
        minutes < 60 -> res.getQuantityString(R.plurals.time_minutes_ago, minutes.toInt(), minutes)
        hours < 24 -> res.getQuantityString(R.plurals.time_hours_ago, hours.toInt(), hours)
        else -> res.getQuantityString(R.plurals.time_days_ago, days.toInt(), days)
    }
}
