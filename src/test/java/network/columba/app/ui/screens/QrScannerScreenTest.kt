/*
 * Tests the QR scanner screen with Robolectric's shadow camera injected through openCamera. One
 * test paints a contact QR code into a preview frame and follows it through the add-contact dialog
 * into the contacts store. The other drives the activity lifecycle to check that the camera is
 * released in the background and reopened on return. Camera permission is granted before the
 * screen is composed in both tests.
 */
package network.columba.app.ui.screens

import android.Manifest
import android.app.Application
import android.hardware.Camera
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import network.columba.app.AppFixture
import network.columba.app.R
import network.columba.app.data.repository.ReceivedLocationRepository
import network.columba.app.runBlocking
import network.columba.app.service.IdentityResolutionManager
import network.columba.app.ui.screens.settings.ComposeTestSupport
import network.columba.app.viewmodel.ContactsViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QrScannerScreenTest {
    /**
     * serveRoomInvalidation runs before AppFixture is built, and its result is dropped.
     */
    private val app = ComposeTestSupport.serveRoomInvalidation().let { AppFixture() }

    @After
    fun close() = app.close()

    private fun contactsViewModel() =
        ContactsViewModel(
            app.contacts, app.propagation, ReceivedLocationRepository(app.db.receivedLocationDao()),
            IdentityResolutionManager(app.contacts, app.conversations, app.rnsCore),
        )

    @Test
    fun aScannedLxmaCodeAddsTheContactAfterConfirmation() {
        shadowOf(app.context).grantPermissions(Manifest.permission.CAMERA)
        val hash = "0123456789abcdef0123456789abcdef"
        // 64 repetitions of ab give a 128-character hex key, alongside the 32-character hash.
        val key = "ab".repeat(64)
        val viewModel = contactsViewModel()
        val camera = Camera.open()
        var closed = false
        val ui = ComposeTestSupport { QrScannerScreen(onBackClick = { closed = true }, contactsViewModel = viewModel, openCamera = { camera }) }

        // A preview frame whose luminance plane shows the contact's QR code.
        val size = camera.parameters.previewSize
        val matrix = QRCodeWriter().encode("lxma://$hash:$key", BarcodeFormat.QR_CODE, size.width, size.height)
        // The frame is sized like NV21: a full luminance plane plus half as many chroma bytes, so
        // a 320 by 240 preview gives 76800 plus 38400, or 115200 bytes. In the luminance plane,
        // index i is column i % width and row i / width. Dark modules are 0, and everything else,
        // chroma included, is -1, that is 255.
        val frame = ByteArray(size.width * size.height * 3 / 2) { i ->
            if (i < size.width * size.height && matrix[i % size.width, i / size.width]) 0 else -1
        }
        shadowOf(camera).invokePreviewCallback(frame)
        ui.waitUntil { ui.shows(app.context.getString(R.string.add_contact_title)) }
        ui.type(0, "Alice")
        ui.click(app.context.getString(R.string.add_contact_action))

        // onBackClick is how the screen leaves after adding, so closed marks completion.
        ui.waitUntil { closed }
        assertEquals("Alice", runBlocking { viewModel.checkContactExists(hash) }?.displayName)
    }

    @Test
    fun theCameraIsReleasedInTheBackgroundAndOpenedAgainOnReturn() {
        shadowOf(app.context).grantPermissions(Manifest.permission.CAMERA)
        val opened = mutableListOf<Camera>()
        val ui = ComposeTestSupport { QrScannerScreen(onBackClick = {}, contactsViewModel = contactsViewModel(), openCamera = { Camera.open().also { opened += it } }) }
        ui.waitUntil { opened.size == 1 }

        // Pausing and then stopping the activity moves the screen to the background, while start
        // and then resume bring it back.
        ui.controller.pause().stop()
        assertTrue(shadowOf(opened.single()).isReleased)
        ui.controller.start().resume()
        ui.waitUntil { opened.size == 2 }
        assertFalse(shadowOf(opened.last()).isReleased)
    }
}
