/*
 * Two independent paths run through the manager: a send loop driven by the activeSessions list,
 * and a collector launched at construction that stores every incoming location telemetry.
 * startSharing and stopSharing only edit the list and start or cancel the one shared send job. The
 * loop drops expired sessions each round and returns by itself once the list is empty, so the next
 * startSharing launches a fresh job. Each round reads the cached device location once and hands it
 * to send, which logs its failures instead of letting one peer stop the rest.
 */
package network.columba.app.service

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.util.Log
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import network.columba.app.data.db.dao.ReceivedLocationDao
import network.columba.app.data.db.entity.ReceivedLocationEntity
import network.columba.app.data.repository.IdentityRepository
import network.columba.app.di.ApplicationScope
import network.columba.app.repository.SettingsRepository
import network.columba.app.rns.api.RnsLxmf
import network.columba.app.rns.api.RnsTelemetry
import network.columba.app.rns.api.model.LocationTelemetry
import org.json.JSONObject

/**
 * Shares the user's location with chosen peers and keeps the locations peers share with us.
 *
 * While any [SharingSession] is active, the last known device location goes to each of its peers
 * every [SEND_INTERVAL_MS], carrying the session's end as its expiry and the chosen precision
 * radius; a session past its end is dropped. Every location telemetry that arrives is stored in
 * received_locations, from where the contact list reads who shares with us.
 */
@Singleton
class LocationSharingManager
    @Inject
    constructor(
        @ApplicationContext private val context: Context,
        private val rnsLxmf: RnsLxmf,
        private val rnsTelemetry: RnsTelemetry,
        private val receivedLocationDao: ReceivedLocationDao,
        private val settingsRepository: SettingsRepository,
        private val identityRepository: IdentityRepository,
        @ApplicationScope private val applicationScope: CoroutineScope,
    ) {
        // At most one session per destinationHash, because startSharing removes a peer's old entry
        // before appending the new one; the loop and stopSharing also rewrite it through update.
        private val _activeSessions = MutableStateFlow<List<SharingSession>>(emptyList())
        val activeSessions: StateFlow<List<SharingSession>> = _activeSessions.asStateFlow()

        // The one job that serves every session; when it is null or has finished, no loop is
        // running.
        private var sendJob: Job? = null

        init {
            // Runs for the life of applicationScope from construction on, so incoming locations
            // are stored whether or not we share our own.
            applicationScope.launch {
                rnsTelemetry.locationTelemetryFlow.collect { storeReceived(it) }
            }
        }

        /** Starts sharing with [destinationHash] for [durationMs] (null: until stopped); a running session is replaced. */
        fun startSharing(
            destinationHash: String,
            displayName: String,
            durationMs: Long?,
        ) {
            val now = System.currentTimeMillis()
            // A duration becomes an absolute end: with now at 1,000 and durationMs 3,600,000,
            // endTime is 3,601,000; a null duration leaves endTime null, and the loop never
            // expires such a session.
            val session = SharingSession(destinationHash, displayName, now, durationMs?.let { now + it })
            _activeSessions.update { sessions -> sessions.filterNot { it.destinationHash == destinationHash } + session }
            Log.d(TAG, "Sharing location with $destinationHash until ${session.endTime}")
            // isActive != true covers a null job as well as one whose loop has returned after the
            // last session expired.
            if (sendJob?.isActive != true) {
                sendJob = applicationScope.launch { sendWhileSharing() }
            }
        }

        /** Stops sharing with [destinationHash], or with everyone when it is null. */
        fun stopSharing(destinationHash: String? = null) {
            _activeSessions.update { sessions ->
                if (destinationHash == null) emptyList() else sessions.filterNot { it.destinationHash == destinationHash }
            }
            // The loop is cancelled only when no session is left, so stopping one of several peers
            // leaves it running.
            if (_activeSessions.value.isEmpty()) {
                sendJob?.cancel()
                sendJob = null
            }
        }

        private suspend fun sendWhileSharing() {
            while (true) {
                val now = System.currentTimeMillis()
                // A session is kept while its end is strictly later than now, so one that ends
                // exactly at now is dropped this round.
                _activeSessions.update { sessions -> sessions.filter { it.endTime == null || it.endTime > now } }
                val sessions = _activeSessions.value
                // Returning ends the job; a later startSharing then sees it inactive and starts a
                // new one.
                if (sessions.isEmpty()) return
                // One location per round from the providers' cache, sent unchanged to every peer
                // of this round.
                val location = lastKnownLocation()
                if (location == null) {
                    Log.w(TAG, "No location to share yet")
                } else {
                    sessions.forEach { send(it, location) }
                }
                // The first round runs at once, and each later one starts SEND_INTERVAL_MS (one
                // minute) after the previous round's sends finished.
                delay(SEND_INTERVAL_MS)
            }
        }

        private suspend fun send(
            session: SharingSession,
            location: Location,
        ) {
            try {
                val identity = rnsLxmf.getLxmfIdentity().getOrThrow()
                val telemetry =
                    LocationTelemetry(
                        senderHash = identityRepository.getActiveIdentitySync()?.destinationHash.orEmpty(),
                        latitude = location.latitude,
                        longitude = location.longitude,
                        accuracy = location.accuracy,
                        timestamp = location.time,
                        expiresAt = session.endTime,
                        approximateRadius = settingsRepository.locationPrecisionRadiusFlow.first(),
                        appearance = null,
                    )
                // getOrThrow turns a failed result into an exception for the catch below; a
                // destinationHash that is not hex also throws here.
                rnsTelemetry.sendLocationTelemetry(hexToBytes(session.destinationHash), telemetry, identity).getOrThrow()
            } catch (e: CancellationException) {
                // Rethrown so that cancelling sendJob stops the loop instead of being logged as a
                // failed send.
                throw e
            } catch (e: Exception) {
                Log.w(TAG, "Could not send location to ${session.destinationHash}", e)
            }
        }

        private suspend fun storeReceived(telemetry: LocationTelemetry) {
            // The id joins sender and location time, so the same report from sender ab12 at time
            // 1700 maps to "ab12:1700" however often it arrives; receivedAt is our clock,
            // timestamp is the sender's.
            receivedLocationDao.insertLocation(
                ReceivedLocationEntity(
                    id = "${telemetry.senderHash}:${telemetry.timestamp}",
                    senderHash = telemetry.senderHash,
                    latitude = telemetry.latitude,
                    longitude = telemetry.longitude,
                    accuracy = telemetry.accuracy,
                    timestamp = telemetry.timestamp,
                    expiresAt = telemetry.expiresAt,
                    receivedAt = System.currentTimeMillis(),
                    approximateRadius = telemetry.approximateRadius,
                    appearanceJson =
                        telemetry.appearance?.let {
                            // Appearance is flattened to a JSON string holding the icon name and
                            // both colours; without an appearance the column is null.
                            JSONObject()
                                .put("iconName", it.iconName)
                                .put("foregroundColor", it.foregroundColor)
                                .put("backgroundColor", it.backgroundColor)
                                .toString()
                        },
                ),
            )
        }

        /**
         * The newest fix any enabled provider holds; null without a location permission. Approximate
         * location alone reads the network provider only.
         */
        @SuppressLint("MissingPermission")
        private fun lastKnownLocation(): Location? {
            val fine = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            if (!fine && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) return null
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return null
            // GPS is consulted only with the fine permission; disabled providers and providers
            // without a cached location drop out, and the newest remaining reading wins, e.g. a
            // network reading at 7000 over a GPS one at 5000.
            return listOfNotNull(LocationManager.GPS_PROVIDER.takeIf { fine }, LocationManager.NETWORK_PROVIDER)
                .filter { manager.isProviderEnabled(it) }
                .mapNotNull { manager.getLastKnownLocation(it) }
                .maxByOrNull { it.time }
        }

        // Two hex digits per byte, e.g. "0aff" gives 0x0a and 0xff; a non-hex character throws
        // NumberFormatException.
        private fun hexToBytes(hex: String): ByteArray = ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }

        private companion object {
            const val TAG = "LocationSharingManager"
            const val SEND_INTERVAL_MS = 60_000L
        }
    }
