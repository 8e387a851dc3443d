package network.columba.app.rns.host

import com.chaquo.python.PyObject
import network.columba.app.rns.backend.py.ChaquopyRnsBackend
import network.columba.app.rns.backend.py.PyEventCallback
import network.columba.app.rns.backend.py.toPyBytes
import tech.solvivio.lxst.audio.RemoteSink
import tech.solvivio.lxst.audio.RemoteSource
import tech.solvivio.lxst.audio.Source
import tech.solvivio.lxst.audio.bytesToFloat32
import tech.solvivio.lxst.audio.float32ToBytes
import tech.solvivio.lxst.core.CallCoordinator

/**
 * The network side of calls: the LXST telephone of the backend's identity in Python, with the
 * peer's audio coming in through [remoteSource] and local audio going out through [remoteSink].
 */
class PythonNetworkTransport(
    private val backend: ChaquopyRnsBackend,
) {
    @Volatile var telephone: PyObject? = null
        private set

    /** Frames for the peer, sent by the telephone as 16-bit PCM. */
    val remoteSink =
        object : RemoteSink() {
            @Volatile private var running = false

            override val isRunning: Boolean
                get() = running

            override fun canReceive(fromSource: Source?): Boolean = running && telephone != null

            override fun handleFrame(
                frame: FloatArray,
                source: Source?,
            ) {
                telephone?.callAttr("transmit", float32ToBytes(frame).toPyBytes())
            }

            override fun start() {
                running = true
            }

            override fun stop() {
                running = false
            }
        }

    /** The peer's frames as the telephone receives them. */
    val remoteSource =
        object : RemoteSource() {
            @Volatile private var running = false
            override var sampleRate = 8000
            override var channels = 1

            override val isRunning: Boolean
                get() = running

            override fun start() {
                running = true
            }

            override fun stop() {
                running = false
            }
        }

    /** Starts the telephone, announces it, and routes the peer's frames to [coordinator]. */
    fun open(
        coordinator: CallCoordinator,
        onRinging: PyEventCallback,
        onEstablished: PyEventCallback,
        onEnded: PyEventCallback,
    ): PyObject {
        close()
        val runtime = backend.runtime
        val phone = runtime.lxstModule.callAttr("Telephone", runtime.requireIdentity())!!
        phone.callAttr("set_ringing_callback", onRinging)
        phone.callAttr("set_established_callback", onEstablished)
        phone.callAttr("set_ended_callback", onEnded)
        phone.callAttr(
            "set_frame_callback",
            PyEventCallback { frame ->
                if (remoteSource.isRunning) coordinator.handleFrame(bytesToFloat32(frame.toJava(ByteArray::class.java)), remoteSource)
            },
        )
        phone.callAttr("announce")
        telephone = phone
        return phone
    }

    fun close() {
        telephone?.callAttr("teardown")
        telephone = null
    }
}
