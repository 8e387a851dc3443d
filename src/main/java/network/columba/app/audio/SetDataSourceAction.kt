/*
 * Points the playback engine at a local file as one suspendable step.
 */
package network.columba.app.audio

import java.io.File

internal class SetDataSourceAction(
    private val engine: VoicePlaybackEngine,
    private val file: File,
) {
    suspend operator fun invoke() {
        engine.setDataSource(file)
    }
}
