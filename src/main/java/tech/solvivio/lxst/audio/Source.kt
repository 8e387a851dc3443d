/*
 * Declares an audio producer with start and stop control and a settable sample format.
 */
package tech.solvivio.lxst.audio

abstract class Source {
    abstract fun start()
    abstract fun stop()
    abstract val isRunning: Boolean
    abstract var sampleRate: Int
    abstract var channels: Int
}
