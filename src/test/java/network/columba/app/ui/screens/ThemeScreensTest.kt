package network.columba.app.ui.screens

import android.app.Application
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import network.columba.app.R
import network.columba.app.data.di.DatabaseModule
import network.columba.app.data.repository.CustomThemeRepository
import network.columba.app.repository.SettingsRepository
import network.columba.app.repository.dataStore
import network.columba.app.ui.screens.settings.ComposeTestSupport
import network.columba.app.viewmodel.ThemeEditorViewModel
import network.columba.app.viewmodel.ThemeManagementViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ThemeScreensTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val db = DatabaseModule.provideColumbaDatabase(context)
    private val themes = CustomThemeRepository(db.customThemeDao())
    private val settings = SettingsRepository(context, themes)

    private fun stored() = runBlocking { themes.getAllThemes().first() }

    private fun editor(vararg args: Pair<String, Any>) = ThemeEditorViewModel(themes, settings, SavedStateHandle(mapOf(*args)))

    private fun string(id: Int) = context.getString(id)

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
        assertEquals("custom:${theme.id}", runBlocking { settings.themeFlow.first() }.identifier)
    }

    @Test
    fun listOffersApplyAndEditOfAThemeAndDeletesItAfterConfirming() {
        editor().apply { setName("Dusk") }.save(apply = false)
        val applied = mutableListOf<Long>()
        val edited = mutableListOf<Long>()
        val ui =
            ComposeTestSupport {
                ThemeManagementScreen({}, {}, { edited += it }, { applied += it }, ThemeManagementViewModel(themes))
            }
        ui.waitUntil { ui.shows("Dusk") }
        val id = stored().single().id
        ui.click(string(R.string.theme_more_options))
        ui.click(string(R.string.theme_apply_theme))
        ui.click(string(R.string.theme_more_options))
        ui.click(string(R.string.theme_edit))
        assertEquals(listOf(id), applied)
        assertEquals(listOf(id), edited)

        // The editor opened for that id renames the theme instead of adding one.
        var left = false
        ComposeTestSupport { ThemeEditorScreen(onBackClick = { left = true }, viewModel = editor("themeId" to id)) }.apply {
            waitUntil { shows("Dusk") }
            type(0, "Dawn")
            click(string(R.string.theme_save))
            waitUntil { left }
        }
        assertEquals(listOf(id to "Dawn"), stored().map { it.id to it.name })

        ui.waitUntil { ui.shows("Dawn") }
        ui.click(string(R.string.theme_more_options))
        ui.click(string(R.string.delete))
        ui.click(string(R.string.delete))
        ui.waitUntil { ui.shows(string(R.string.theme_empty_title)) }
        assertEquals(emptyList<Any>(), stored())
    }
}
