/*
 * Declares an audio consumer that takes float sample frames, optionally tagged with their source.
 */
package tech.solvivio.lxst.audio

abstract class Sink {
    abstract fun canReceive(fromSource: Source? = null): Boolean
    abstract fun handleFrame(frame: FloatArray, source: Source? = null)
    abstract fun start()
    abstract fun stop()
    abstract val isRunning: Boolean
}
