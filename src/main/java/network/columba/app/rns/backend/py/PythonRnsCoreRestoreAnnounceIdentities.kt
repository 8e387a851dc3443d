package network.columba.app.rns.backend.py

import android.util.Log
import kotlin.Pair

internal suspend fun PythonRnsCore.restoreAnnounceIdentities(announces: List<Pair<String, ByteArray>>): Int {
    // Parity with the Kotlin backend: this is a no-op that only reports the
    // number of announces it was given.
    Log.i(
        "PythonRnsCore",
        "restoreAnnounceIdentities: ${announces.size} announces (no-op, parity with kotlin backend)",
    )
    // The count equals the input size, though no identity is stored.
    return announces.size
}
