/*
 * Copies typed preference entries into a mutable preferences object. Each entry's type tag picks
 * the key type, and its text value is parsed to match. Entries are handled one at a time, so a bad
 * entry is logged and skipped while earlier writes stay.
 */
package network.columba.app.repository

import android.util.Log

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey

import network.columba.app.migration.PreferenceEntry

internal fun importAllPreferences(
    entries: List<PreferenceEntry>,
    preferences: MutablePreferences,
) {
    entries.forEach { entry ->
        try {
            // An unknown type tag matches no branch, so that entry is dropped without a log.
            when (entry.type) {
                "string_set" -> {
                    preferences[stringSetPreferencesKey(entry.key)] =
                        entry.value.split("\u001F").toSet()
                }
                "string" -> {
                    preferences[stringPreferencesKey(entry.key)] = entry.value
                }
                "int" -> {
                    // Non-numeric text such as "abc" throws NumberFormatException, which the catch
                    // below turns into a skip.
                    preferences[intPreferencesKey(entry.key)] = entry.value.toInt()
                }
                "long" -> {
                    preferences[longPreferencesKey(entry.key)] = entry.value.toLong()
                }
                "boolean" -> {
                    // This never throws: only "true", in any letter case, gives true, and anything
                    // else gives false.
                    preferences[booleanPreferencesKey(entry.key)] = entry.value.toBoolean()
                }
                "float" -> {
                    preferences[floatPreferencesKey(entry.key)] = entry.value.toFloat()
                }
            }
        } catch (e: Exception) {
            // Skip invalid preferences
            Log.w("SettingsRepository", "Skipping invalid preference: ${entry.key}", e)
        }
    }
}
