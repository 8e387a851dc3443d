/*
 * Tests InterfaceImportViewModel. open parses a config snippet into preview items, importSelected
 * stores the selected items, and a second open marks items already stored as duplicates. The
 * backend is a recording object whose only real answer is UNKNOWN capabilities, so imported
 * interfaces are left pending a manual apply instead of applied live.
 */
package network.columba.app.viewmodel

import android.app.Application
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import network.columba.app.AppFixture
import network.columba.app.recording
import network.columba.app.rns.api.BackendCapabilities
import network.columba.app.rns.api.RnsBackend
import network.columba.app.rns.api.model.InterfaceConfig
import network.columba.app.runBlocking
import network.columba.app.service.InterfaceImportManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InterfaceImportViewModelTest {
    /**
     * One TCP client interface named Hub, in the bracketed config syntax.
     */
    private val snippet = "[[Hub]]\n  type = TCPClientInterface\n  target_host = hub.example.org\n  target_port = 4242\n"

    @Test
    fun snippetIsImportedAsPendingAndThenPreviewedAsDuplicate() =
        runBlocking {
            val app = AppFixture()
            // The backend can't hot reload, so enabled imports wait for a restart.
            val backend = recording<RnsBackend> { if (it.name == "getCapabilities") MutableStateFlow(BackendCapabilities.UNKNOWN) else null }
            val viewModel =
                InterfaceImportViewModel(
                    app.interfaces,
                    InterfaceImportManager(app.interfaces, backend, app.transportAdmin, app.transportObserver, app.configManager),
                )
            // Waits until the repository reports at least one interface before the snippet is
            // opened.
            app.interfaces.getAllInterfaces().first { it.isNotEmpty() }

            viewModel.open(snippet)
            // Waits until existing interfaces are no longer loading and the snippet's items are
            // parsed.
            val preview = withTimeout(5_000) { viewModel.state.first { !it.isLoadingExisting && it.items.isNotEmpty() } }
            assertEquals("hub.example.org", (preview.items.single().config as InterfaceConfig.TCPClient).targetHost)
            assertTrue(preview.items.single().selected && preview.canImport)

            viewModel.importSelected()
            // An importGeneration of 1 marks the first import as finished.
            val imported = withTimeout(5_000) { viewModel.state.first { it.importGeneration == 1 } }
            assertEquals(1, imported.importedCount)
            assertTrue(imported.needsManualApply)
            // The import adds exactly one pending interface id to configManager.
            assertEquals(1, app.configManager.pendingInterfaceIds.value.size)

            // Opened again, the same snippet is a duplicate and left unselected.
            viewModel.open(snippet)
            val again = withTimeout(5_000) { viewModel.state.first { !it.isLoadingExisting && it.items.isNotEmpty() } }
            assertTrue(again.items.single().duplicate)
            assertFalse(again.canImport)
            // Selecting the duplicate item 0 by hand makes importing possible again.
            viewModel.toggle(0)
            assertTrue(viewModel.state.value.canImport)
        }
}
