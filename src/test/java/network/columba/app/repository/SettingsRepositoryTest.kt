/*
 * Exercises SettingsRepository against the process-wide DataStore and a ColumbaDatabase built for
 * each test instance. It covers defaults for unsaved keys, values that are normalized or clamped
 * on save, the pending discovery-restart flag, the state after a corruption marker, bulk import of
 * typed preference entries, theme choice by identifier backed by CustomThemeRepository, and
 * settings that reach ServiceSettingsAccessor and SharedPreferences. setUp clears the DataStore
 * before building the repository, and close shuts the database after each test.
 */
package network.columba.app.repository

import android.app.Application
import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.compose.ui.graphics.Color
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import network.columba.app.data.model.NotificationPrivacyLevel
import network.columba.app.data.db.entity.CustomThemeEntity
import network.columba.app.data.di.DatabaseModule
import network.columba.app.data.repository.CustomThemeRepository
import network.columba.app.migration.PreferenceEntry
import network.columba.app.rns.api.model.BatteryProfile
import network.columba.app.rns.host.persistence.NotificationMirror
import network.columba.app.rns.host.persistence.ServiceSettingsAccessor
import network.columba.app.runBlocking
import network.columba.app.ui.theme.CustomTheme
import network.columba.app.ui.theme.PresetTheme
import network.columba.app.ui.theme.ThemeMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsRepositoryTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * JUnit builds a new instance per test, so each test opens its own database, and close
     * releases it afterwards.
     */
    private val db = DatabaseModule.provideColumbaDatabase(context)
    private lateinit var repository: SettingsRepository

    @Before
    fun setUp() =
        runBlocking {
            // The DataStore is one per process, so each test starts from an emptied file.
            context.dataStore.edit { it.clear() }
            repository = SettingsRepository(context, CustomThemeRepository(db.customThemeDao()))
        }

    @After
    fun close() = db.close()

    @Test
    fun savedSettingsReadBackAndAbsentOnesGiveTheirDefaults() =
        runBlocking {
            assertTrue(repository.getAnnounceFilterEnabled())
            // Before anything is saved, the discovered count reads as -1 and the interface mode
            // reads as null.
            assertEquals(-1, repository.getAutoconnectDiscoveredCount())
            assertNull(repository.getAutoconnectInterfaceMode())
            assertEquals(BatteryProfile.BALANCED, repository.getBatteryProfile())
            assertEquals(300, repository.telemetrySendIntervalSecondsFlow.first())
            assertEquals(NotificationPrivacyLevel.FULL, repository.notificationPrivacyLevelFlow.first())

            repository.saveAnnounceFilterEnabled(false)
            repository.saveAutoconnectDiscoveredCountAndPending(3, pending = true)
            repository.saveBottomNavTabs("chats,settings")
            repository.saveTelemetryAllowedRequesters(setOf(" AB12 ", ""))
            // The trailing space is trimmed on add, so adding the trimmed form again is a
            // duplicate and returns false.
            assertTrue(repository.addAnnounceFilterCustomAspect("nomadnetwork.node "))
            assertFalse(repository.addAnnounceFilterCustomAspect("nomadnetwork.node"))
            repository.addAnnounceFilterCustomAspect("lxmf.propagation")

            assertFalse(repository.announceFilterEnabledFlow.first())
            assertEquals(3, repository.getAutoconnectDiscoveredCount())
            assertTrue(repository.getPendingDiscoveryRestart().first())
            assertEquals("chats,settings", repository.bottomNavTabsFlow.first())
            assertEquals(setOf("ab12"), repository.telemetryAllowedRequestersFlow.first())
            // lxmf.propagation was added last but comes back first, so custom aspects are returned
            // in sorted order.
            assertEquals(listOf("lxmf.propagation", "nomadnetwork.node"), repository.getAnnounceFilterCustomAspects())
        }

    @Test
    fun clampedSettingsAreStoredWithinTheirRange() =
        runBlocking {
            // Each save clamps to a range, shown by these pairs: 100 KB becomes 512 and 200000
            // becomes 131072, an interval of 5 s becomes 60, -3 hops becomes 0, and a font scale
            // of 3 becomes 2.
            repository.saveIncomingMessageSizeLimitKb(100)
            assertEquals(512, repository.incomingMessageSizeLimitKbFlow.first())
            repository.saveIncomingMessageSizeLimitKb(200_000)
            assertEquals(131_072, repository.incomingMessageSizeLimitKbFlow.first())
            repository.saveTelemetrySendIntervalSeconds(5)
            assertEquals(60, repository.telemetrySendIntervalSecondsFlow.first())
            repository.saveAnnounceFilterMaxHops(-3)
            assertEquals(0, repository.getAnnounceFilterMaxHops())
            repository.saveMessageFontScale(3f)
            assertEquals(2f, repository.messageFontScaleFlow.first())
        }

    @Test
    fun pendingDiscoveryRestartClearsOnlyWhenCountAndModeAreUnchanged() =
        runBlocking {
            repository.saveAutoconnectInterfaceModeAndPending("roaming", pending = true)
            repository.saveAutoconnectDiscoveredCount(2)
            // The count moved from 1 to 2 since the start, so nothing is cleared and the flag
            // stays set; once both count and mode match, the flag is cleared and true is returned.
            assertFalse(repository.clearPendingDiscoveryRestartIfUnchanged(countAtStart = 1, modeAtStart = "roaming"))
            assertTrue(repository.getPendingDiscoveryRestart().first())
            assertTrue(repository.clearPendingDiscoveryRestartIfUnchanged(countAtStart = 2, modeAtStart = "roaming"))
            assertFalse(repository.getPendingDiscoveryRestart().first())
        }

    @Test
    fun privacyLevelFailsSafeAfterCorruptionUntilOneIsSaved() =
        runBlocking {
            // The corruption marker is written directly into the DataStore; while it is set, the
            // privacy level reads as NONE even though FULL is the normal default.
            context.dataStore.edit { it[SETTINGS_CORRUPTION_RECOVERED] = true }
            assertEquals(NotificationPrivacyLevel.NONE, repository.notificationPrivacyLevelFlow.first())
            repository.saveNotificationPrivacyLevel(NotificationPrivacyLevel.NAME_ONLY)
            assertEquals(NotificationPrivacyLevel.NAME_ONLY, repository.notificationPrivacyLevelFlow.first())
            // Saving a privacy level also removes the marker, so later reads use the saved level.
            assertNull(context.dataStore.data.first()[SETTINGS_CORRUPTION_RECOVERED])
        }

    @Test
    fun importWritesEachTypedEntryAndSkipsOnesThatDoNotParse() =
        runBlocking {
            // The string_set value is split on the U+001F separator and read back sorted as a, b.
            // The unparsable int leaves retrieval_interval_seconds at its default of 3600. "TRUE"
            // is read as true.
            repository.importAllPreferences(
                listOf(
                    PreferenceEntry("announce_filter_custom_aspects", "string_set", "b\u001Fa"),
                    PreferenceEntry("rpc_key", "string", "abcd"),
                    PreferenceEntry("retrieval_interval_seconds", "int", "not a number"),
                    PreferenceEntry("announce_filter_max_hops", "int", "4"),
                    PreferenceEntry("last_sync_timestamp", "long", "1700000000000"),
                    PreferenceEntry("threads_enabled", "boolean", "TRUE"),
                    PreferenceEntry("message_font_scale", "float", "1.5"),
                    PreferenceEntry("unknown_kind", "double", "1.0"),
                ),
            )
            assertEquals(listOf("a", "b"), repository.announceFilterCustomAspectsFlow.first())
            assertEquals("abcd", repository.getRpcKeyFlow().first())
            assertEquals(3600, repository.getRetrievalIntervalSeconds().first())
            assertEquals(4, repository.announceFilterMaxHopsFlow.first())
            assertEquals(1_700_000_000_000L, repository.lastSyncTimestampFlow.first())
            assertTrue(repository.threadsEnabledFlow.first())
            assertEquals(1.5f, repository.messageFontScaleFlow.first())
        }

    @Test
    fun chosenCustomThemeFollowsItsEditsAndUnknownIdentifiersGiveVibrant() =
        runBlocking {
            val dao = db.customThemeDao()
            // Seeds, then 24 light colors starting with primary, then 24 dark ones.
            fun theme(
                id: Long,
                primary: Int,
            ) = CustomThemeEntity(id, "Sea", "", 0, 0, "OCEAN", 1, 2, 3, primary, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, primary, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
            // insertTheme returns the generated row id, and the identifier "custom:" plus that id
            // selects this row as the theme.
            val id = dao.insertTheme(theme(0, 0xFF112233.toInt()))
            repository.saveThemePreferenceByIdentifier("custom:$id")
            val created = repository.themeFlow.first() as CustomTheme
            assertEquals("Sea", created.displayName)
            assertEquals(PresetTheme.OCEAN, created.baseTheme)
            // theme puts the same primary in both the light and the dark colors, so the dark
            // scheme shows it here and the light scheme shows it after the update.
            assertEquals(Color(0xFF112233), created.getColorScheme(isDarkTheme = true).primary)

            // Updating the row under the same id changes what themeFlow emits without saving the
            // preference again.
            dao.updateTheme(theme(id, 0xFF445566.toInt()))
            assertEquals(Color(0xFF445566), repository.themeFlow.first().getColorScheme(isDarkTheme = false).primary)
            // Once the chosen row is deleted, the saved identifier no longer resolves and the
            // theme falls back to VIBRANT.
            dao.deleteTheme(id)
            assertEquals(PresetTheme.VIBRANT, repository.themeFlow.first())

            repository.saveThemePreference(PresetTheme.FOREST)
            assertEquals(PresetTheme.FOREST, repository.themeFlow.first())
            // An identifier whose part after "custom:" is not a row id also gives VIBRANT.
            repository.saveThemePreferenceByIdentifier("custom:none")
            assertEquals(PresetTheme.VIBRANT, repository.themeFlow.first())
            assertEquals(ThemeMode.SYSTEM, repository.themeModeFlow.first())
            repository.saveThemeMode(ThemeMode.DARK)
            assertEquals(ThemeMode.DARK, repository.themeModeFlow.first())
        }

    @Test
    fun notificationCallAndBootSettingsReachTheirOtherReaders() =
        runBlocking {
            // ServiceSettingsAccessor reads through the same context, and its mirror is null until
            // a notification setting has been saved.
            val service = ServiceSettingsAccessor(context)
            assertNull(service.getNotificationMirror())

            repository.saveNotificationPrivacyLevel(NotificationPrivacyLevel.NAME_ONLY)
            // NAME_ONLY gives revealSender = true and revealPreview = false; the three leading
            // flags are all true.
            assertEquals(NotificationMirror(true, true, true, revealPreview = false, revealSender = true), service.getNotificationMirror())
            repository.saveNotificationsEnabled(false)
            repository.saveAllowCallsFromContactsOnly(true)
            repository.saveAutoStartOnBoot(false)

            assertFalse(service.getNotificationMirror()!!.enabled)
            assertTrue(service.allowCallsFromContactsOnly())
            // The boot setting is kept in the "columba_prefs" SharedPreferences and read with a
            // default of true, so false means the save wrote the value there.
            assertFalse(context.getSharedPreferences("columba_prefs", Context.MODE_PRIVATE).getBoolean("auto_start_on_boot", true))
        }
}
