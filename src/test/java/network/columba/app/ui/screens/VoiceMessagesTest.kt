/*
 * Drives the messaging screen under Robolectric to check voice messages end to end: recording from
 * a scripted PCM source, previewing and sending it as a Codec2 audio field, and playing received
 * ones. Every test shares one AppFixture, whose answers map replies to the backend calls the view
 * model makes, and one MessagingViewModel built over it. That view model reads call state from
 * callState and takes the microphone through the shared arbiter. Played audio is observed through
 * ShadowMediaPlayer's media info provider, which copies the bytes of whichever cache file
 * MediaPlayer is given, and the fixture is closed after each test.
 */
package network.columba.app.ui.screens

import android.Manifest
import android.app.Application
import androidx.lifecycle.SavedStateHandle
import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import network.columba.app.AppFixture
import network.columba.app.audio.MicrophoneAdmissionArbiter
import network.columba.app.audio.PcmCapture
import network.columba.app.data.repository.PeerActivityRepository
import network.columba.app.data.repository.ReceivedLocationRepository
import network.columba.app.recording
import network.columba.app.rns.api.RnsTelephony
import network.columba.app.rns.api.model.CallState
import network.columba.app.rns.api.model.MessageReceipt
import network.columba.app.rns.api.model.ReceivedMessage
import network.columba.app.rns.api.util.toHex
import network.columba.app.rns.host.persistence.ServicePersistenceManager
import network.columba.app.runBlocking
import network.columba.app.service.ActiveConversationManager
import network.columba.app.service.ConversationLinkManager
import network.columba.app.ui.screens.settings.ComposeTestSupport
import network.columba.app.viewmodel.MessagingViewModel
import network.columba.app.viewmodel.unusedInstance
import network.columba.stubs.codec2.Codec2
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VoiceMessagesTest {
    /**
     * Thirty-two hex characters, used both as the conversation the screen opens and as the second
     * field of every received message.
     */
    private val peer = "ee".repeat(16)
    private val arbiter = MicrophoneAdmissionArbiter()
    /**
     * Starts Active, so the recording test first finds the microphone held by a call and must set
     * Idle before Start enables.
     */
    private val callState = MutableStateFlow<CallState>(CallState.Active("ab".repeat(16)))
    /**
     * Built inside run so the Room invalidation setup happens before the fixture's database is
     * created. Delivery and transfer observers emit nothing, link setup always fails, and every
     * send succeeds with the same receipt.
     */
    private val app =
        run {
            ComposeTestSupport.serveRoomInvalidation()
            AppFixture().apply {
                answers["observeDeliveryStatus"] = { emptyFlow<Any>() }
                answers["observeTransferProgress"] = { emptyFlow<Any>() }
                answers["establishConversationLink"] = { Result.failure<Any>(IllegalStateException("no path")) }
                answers["sendLxmfMessageWithMethod"] = { Result.success(MessageReceipt(ByteArray(32) { 7 }, 1_000L, ByteArray(16))) }
            }
        }
    /**
     * The telephony recorder answers getCallState with callState and null for every other method.
     * The arbiter is the test's own instance, so its owner can be checked after sending.
     */
    private val viewModel =
        MessagingViewModel(
            app.context, app.rnsCore, app.rnsLxmf, app.transportAdmin, app.conversations, app.announces, app.contacts,
            ActiveConversationManager(), app.settings, app.propagation, locationSharingOf(app), app.identities,
            ConversationLinkManager(app.rnsCore, PeerActivityRepository(app.db.peerActivityDao())),
            ReceivedLocationRepository(app.db.receivedLocationDao()), unusedInstance(), unusedInstance(), app.notificationHelper,
            recording<RnsTelephony> { if (it.name == "getCallState") callState else null }, arbiter, SavedStateHandle(),
        )

    @After
    fun tearDown() = app.close()

    /**
     * Each call composes a fresh MessagingScreen for peer over the one shared view model.
     */
    private fun screen() =
        ComposeTestSupport {
            MessagingScreen(destinationHash = peer, peerName = "Bob", onBackClick = {}, onPeerClick = {}, onViewMessageDetails = {}, onUpdatePyxisPackage = {}, viewModel = viewModel)
        }

    private fun receive(
        hash: String,
        audio: JSONArray,
    ) = runBlocking {
        // The audio array goes under fields key "7", the same audio field (0x07) the send test
        // reads back from extraFields.
        ServicePersistenceManager(app.db).persistReceivedMessage(ReceivedMessage(hash, peer, "cd".repeat(16), "", 500, JSONObject().put("7", audio).toString(), 1, "Hub"))
    }

    /**
     * Sine samples at amplitude 8000, well inside the Short range, with a period of about 25
     * samples (2π × 4).
     */
    private fun tone(samples: Int) = ShortArray(samples) { (8000 * Math.sin(it / 4.0)).toInt().toShort() }

    /** The capture a test hands the recorder: [pcm] once, then nothing more. */
    private class PcmSource(
        private val pcm: ShortArray,
    ) : PcmCapture {
        /**
         * Advanced by each read; tests poll it to learn that the whole of pcm has been consumed.
         */
        @Volatile var position = 0

        /**
         * Set by close; the send test waits on it so the assertions run only after the recorder
         * has released its capture.
         */
        @Volatile var closed = false

        override fun isSupported() = true

        override fun start() = Unit

        override fun read(
            buffer: ShortArray,
            offset: Int,
            size: Int,
        ): Int {
            // Copies whatever remains, up to size. For example, a 1600-sample pcm read 320 at a
            // time gives five full reads, then 0 from then on.
            val n = minOf(size, pcm.size - position)
            pcm.copyInto(buffer, offset, position, position + n)
            position += n
            // Once exhausted, read returns 0 rather than signalling an end, and the 5 ms sleep
            // keeps a caller polling it from spinning.
            if (n == 0) Thread.sleep(5)
            return n
        }

        override fun stop() = Unit

        override fun close() {
            closed = true
        }
    }

    /** The files MediaPlayer is handed, read as it gets them. */
    private fun recordPlayedFiles(): List<ByteArray> {
        // Thread-safe because the provider appends while the test thread polls the list.
        val played = CopyOnWriteArrayList<ByteArray>()
        // Matches each cacheDir file against the source MediaPlayer was handed and records its
        // bytes. It reports a 1000 ms duration with no preparation delay, so files outside
        // cacheDir are never recorded.
        ShadowMediaPlayer.setMediaInfoProvider { source ->
            app.context.cacheDir.listFiles().orEmpty().filter { DataSource.toDataSource(it.path) == source }.forEach { played += it.readBytes() }
            ShadowMediaPlayer.MediaInfo(1_000, 0)
        }
        return played
    }

    @Test
    fun aRecordedVoiceMessageIsPreviewedAndSentInItsCodec2Mode() {
        // Without RECORD_AUDIO the recorder could not be started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val pcm = tone(1600)
        val source = PcmSource(pcm)
        // Recording reads from the scripted tone instead of a real microphone.
        viewModel.openPcmCapture = { source }
        val ui = screen()
        ui.waitUntil { ui.shows("No messages yet") }
        ui.click("Voice")
        // No recording while a call holds the microphone.
        ui.waitUntil { ui.shows("Call active") && !ui.enabled("Start") }
        callState.value = CallState.Idle
        ui.waitUntil { ui.enabled("Start") }
        ui.click("Start")
        // Waiting until all 1600 samples have been read ensures Stop ends a complete recording.
        ui.waitUntil { ui.shows("Recording") && source.position == pcm.size }
        ui.click("Stop")
        ui.waitUntil { ui.shows("Selected") }
        // The preview plays the recording decoded into a WAV file.
        val played = recordPlayedFiles()
        ui.click("Play")
        ui.waitUntil { played.isNotEmpty() }
        // A 44-byte WAV header plus 1600 samples of 2 bytes each: 3244 bytes.
        assertEquals(44 + 1600 * 2, played.single().size)
        ui.click("Send message")

        ui.waitUntil { app.named("sendLxmfMessageWithMethod").isNotEmpty() && source.closed }
        // extraFields: the LXMF audio field, [mode, Codec2 frames]; 1600 samples are ten 2400 bit/s frames of 6 bytes.
        val audio = (app.named("sendLxmfMessageWithMethod").single().args[11] as Map<*, *>)[0x07] as List<*>
        // This is the same mode value the received-message test pairs with encode(..., 2400).
        assertEquals(0x08, audio[0])
        assertEquals(60, (audio[1] as ByteArray).size)
        // The microphone's owner is cleared once the message has gone.
        assertNull(arbiter.owner.value)
    }

    @Test
    fun aReceivedVoiceMessagePlaysAsAWaveFile() {
        // 16,000 samples at 2400 bit/s; the list shows the message as 0:02.
        val encoded = Codec2().encode(tone(16_000), 2400)
        // Frames are stored inline as hex under mode 0x08.
        receive("aa".repeat(32), JSONArray().put(0x08).put(encoded.toHex()))
        val played = recordPlayedFiles()
        val ui = screen()
        ui.waitUntil { ui.shows("0:02") }
        ui.click("Play")

        // Pause appears once playback has started, by which time the provider has copied the
        // decoded file.
        ui.waitUntil { ui.shows("Pause") }
        val wave = played.single()
        assertEquals("RIFF", String(wave, 0, 4))
        assertEquals("WAVE", String(wave, 8, 4))
        // Decoded back to all 16,000 samples: 44 + 32,000 bytes.
        assertEquals(44 + 16_000 * 2, wave.size)
    }

    @Test
    fun aVoiceMessageOverTheSizeLimitIsNotPlayedAndAnUnknownModeIsUnsupported() {
        // One byte over the loader's 16 MiB ceiling, as a sparse file.
        val big = File(app.context.filesDir, "big.c2").also { RandomAccessFile(it, "rw").use { f -> f.setLength(16L * 1024 * 1024 + 1) } }
        // This message points at the file through "_file_ref" instead of carrying its bytes
        // inline.
        receive("aa".repeat(32), JSONArray().put(0x08).put(JSONObject().put("_file_ref", big.path)))
        // Mode 0x42 is not one the screen knows, so the message shows as Unsupported.
        receive("bb".repeat(32), JSONArray().put(0x42).put("abcd"))
        var played = 0
        // Counts every source MediaPlayer is given; it must stay 0.
        ShadowMediaPlayer.setMediaInfoProvider {
            played++
            ShadowMediaPlayer.MediaInfo(1_000, 0)
        }
        val ui = screen()
        // The oversized message still offers Play; only pressing it reveals that it cannot load.
        ui.waitUntil { ui.shows("Unsupported") && ui.shows("Play") }
        ui.click("Play")

        ui.waitUntil { ui.shows("Unavailable") }
        assertEquals(0, played)
        // Checks that the file still existed, then removes it from filesDir.
        assertTrue(big.delete())
    }
}
