package network.columba.app.ui.screens

import android.app.Application
import android.bluetooth.BluetoothManager
import kotlinx.coroutines.flow.MutableSharedFlow
import network.columba.app.AppFixture
import network.columba.app.data.repository.BleStatusRepository
import network.columba.app.ui.screens.interfaces.ComposeTestSupport
import network.columba.app.viewmodel.BleConnectionsViewModel
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BleConnectionStatusScreenTest {
    init {
        ComposeTestSupport.bindRoomInvalidation()
    }

    private val fixture = AppFixture()

    @After
    fun tearDown() = fixture.close()

    @Test
    fun aConnectedBlePeerShowsWithItsSignalAndTraffic() {
        shadowOf(fixture.context.getSystemService(BluetoothManager::class.java)!!.adapter).setEnabled(true)
        // The stack's AndroidBLE interface report with one peer connected both ways.
        val peer = """{"address":"AA:BB:CC:DD:EE:01","name":"Pixel 8","identity_hash":"ab12cd34","rssi":-70,"connection_type":"both","bytes_received":2048,"bytes_sent":512}"""
        fixture.answers["getBleConnectionDetails"] = { """[{"name":"BLE","type":"AndroidBLE","peers":[$peer]}]""" }
        fixture.answers["getBleConnectionsFlow"] = { MutableSharedFlow<String>() }
        val viewModel = BleConnectionsViewModel(BleStatusRepository(fixture.context, fixture.transportAdmin))
        val ui = ComposeTestSupport { BleConnectionStatusScreen(onBackClick = {}, viewModel = viewModel) }
        ui.waitFor { ui.hasText("Pixel 8") }
        val texts = ui.texts().toString()
        listOf("AA:BB:CC:DD:EE:01", "Type both", "Signal good (-70 dBm)", "Data received: 2.0 KB", "512 B").forEach { assertTrue(texts, it in texts) }
    }
}
