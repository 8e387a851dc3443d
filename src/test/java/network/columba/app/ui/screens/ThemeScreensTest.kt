/*
 * Tests the theme editor against a real database and a SettingsRepository on the application
 * context. Saving a theme named in the editor must store exactly one custom theme and leave the
 * screen. It must also make that theme the app theme under a custom identifier.
 */
package network.columba.app.ui.screens

import android.app.Application
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import network.columba.app.R
import network.columba.app.data.di.DatabaseModule
import network.columba.app.data.repository.CustomThemeRepository
import network.columba.app.repository.SettingsRepository
import network.columba.app.repository.dataStore
import network.columba.app.runBlocking
import network.columba.app.ui.screens.settings.ComposeTestSupport
import network.columba.app.viewmodel.ThemeEditorViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ThemeScreensTest {
    /**
     * This init runs before the properties below, so room invalidation is served before the
     * database is opened.
     */
    init {
        ComposeTestSupport.serveRoomInvalidation()
    }

    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val db = DatabaseModule.provideColumbaDatabase(context)
    private val themes = CustomThemeRepository(db.customThemeDao())
    private val settings = SettingsRepository(context, themes)

    private fun stored() = runBlocking { themes.getAllThemes().first() }

    /**
     * Extra pairs become SavedStateHandle entries, and with none, the editor starts on a new
     * theme.
     */
    private fun editor(vararg args: Pair<String, Any>) = ThemeEditorViewModel(themes, settings, SavedStateHandle(mapOf(*args)))

    private fun string(id: Int) = context.getString(id)

    /**
     * This second init runs after the properties, clearing the DataStore so each test starts with
     * no stored settings.
     */
    init {
        runBlocking { context.dataStore.edit { it.clear() } }
    }

    @After
    fun close() = db.close()

    @Test
    fun themeCreatedInTheEditorIsStoredAndBecomesTheAppTheme() {
        var left = false
        val ui = ComposeTestSupport { ThemeEditorScreen(onBackClick = { left = true }, viewModel = editor()) }
        ui.type(0, "Dusk")
        ui.click(string(R.string.theme_save_apply))
        ui.waitUntil { left }
        val theme = stored().single()
        assertEquals("Dusk", theme.name)
        // The stored app theme identifier is custom: followed by the new row's id.
        assertEquals("custom:${theme.id}", runBlocking { settings.themeFlow.first() }.identifier)
    }
}
