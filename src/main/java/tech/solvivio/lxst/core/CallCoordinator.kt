package tech.solvivio.lxst.core

import tech.solvivio.lxst.audio.RemoteSink
import tech.solvivio.lxst.audio.RemoteSource
import tech.solvivio.lxst.audio.Sink
import tech.solvivio.lxst.audio.Source

/**
 * Joins the audio pieces of a call: frames the local [Source] captures go to the [RemoteSink]
 * (the network) while transmitting, and frames from the [RemoteSource] go to the local [Sink].
 * The backend sets mute and push-to-talk; the call manager starts and stops the pieces with the call.
 */
class CallCoordinator {
    @Volatile var muted = false

    @Volatile var pttMode = false

    @Volatile var pttActive = false

    @Volatile private var source: Source? = null

    @Volatile private var sink: Sink? = null

    @Volatile private var remoteSource: RemoteSource? = null

    @Volatile private var remoteSink: RemoteSink? = null

    /** Local audio reaches the peer unless muted, and in push-to-talk only while pressed. */
    val isTransmitting: Boolean
        get() = !muted && (!pttMode || pttActive)

    @Synchronized
    fun start(
        source: Source,
        sink: Sink,
        remoteSource: RemoteSource,
        remoteSink: RemoteSink,
    ) {
        release()
        this.sink = sink.also { it.start() }
        this.remoteSink = remoteSink.also { it.start() }
        this.remoteSource = remoteSource.also { it.start() }
        this.source = source.also { it.start() }
    }

    /** Ends the call's audio; the next call starts unmuted. */
    @Synchronized
    fun stop() {
        release()
        muted = false
        pttActive = false
    }

    private fun release() {
        listOfNotNull(source, remoteSource).forEach { it.stop() }
        listOfNotNull(sink, remoteSink).forEach { it.stop() }
        source = null
        remoteSource = null
        sink = null
        remoteSink = null
    }

    /** A frame from [from]: the peer's audio is played, local audio is sent while transmitting. */
    fun handleFrame(
        frame: FloatArray,
        from: Source,
    ) {
        if (from === remoteSource) {
            sink?.takeIf { it.canReceive(from) }?.handleFrame(frame, from)
        } else if (from === source && isTransmitting) {
            remoteSink?.takeIf { it.canReceive(from) }?.handleFrame(frame, from)
        }
    }
}
