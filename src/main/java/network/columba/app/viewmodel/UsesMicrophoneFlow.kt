/*
 * Maps each call state to whether that call uses the microphone, as callUsesMicrophone decides.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import network.columba.app.rns.api.model.CallState

internal fun Flow<CallState>.callUsesMicrophoneFlow(): Flow<Boolean> =
    map { state ->
        callUsesMicrophone(state)
    }
