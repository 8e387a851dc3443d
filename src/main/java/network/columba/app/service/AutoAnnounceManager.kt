package network.columba.app.service

import android.util.Log
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import network.columba.app.data.repository.IdentityRepository
import network.columba.app.di.ApplicationScope
import network.columba.app.repository.SettingsRepository
import network.columba.app.repository.SettingsRepository.PreferencesKeys
import network.columba.app.repository.saveNextAutoAnnounceTime
import network.columba.app.rns.api.RnsCore

/**
 * Announces the active identity every AUTO_ANNOUNCE_INTERVAL_HOURS while AUTO_ANNOUNCE_ENABLED is
 * on. Turning it on or changing the interval announces at once and starts a new interval; the
 * next announce time is kept in the settings for the UI.
 */
@Singleton
class AutoAnnounceManager
    @Inject
    constructor(
        private val settingsRepository: SettingsRepository,
        private val identityRepository: IdentityRepository,
        private val rnsCore: RnsCore,
        @ApplicationScope private val applicationScope: CoroutineScope,
    ) {
        private var job: Job? = null

        /** Starts following the settings; a second call does nothing. */
        fun start() {
            if (job != null) return
            job =
                applicationScope.launch {
                    settingsRepository.dataStore.data
                        .map { prefs ->
                            (prefs[PreferencesKeys.AUTO_ANNOUNCE_ENABLED] ?: true) to
                                (prefs[PreferencesKeys.AUTO_ANNOUNCE_INTERVAL_HOURS] ?: DEFAULT_INTERVAL_HOURS)
                        }.distinctUntilChanged()
                        .collectLatest { (enabled, hours) ->
                            if (!enabled) {
                                settingsRepository.saveNextAutoAnnounceTime(null)
                                return@collectLatest
                            }
                            val intervalMs = hours * HOUR_MS
                            while (true) {
                                announceNow()
                                settingsRepository.saveNextAutoAnnounceTime(System.currentTimeMillis() + intervalMs)
                                delay(intervalMs)
                            }
                        }
                }
        }

        fun stop() {
            job?.cancel()
            job = null
        }

        /** Announces the active identity under its display name; false when there is none or it failed. */
        suspend fun announceNow(): Boolean {
            val identity = identityRepository.getActiveIdentitySync() ?: return false
            return try {
                rnsCore.triggerAutoAnnounce(identity.displayName).isSuccess
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.w(TAG, "Auto-announce failed", e)
                false
            }
        }

        private companion object {
            const val TAG = "AutoAnnounceManager"
            const val DEFAULT_INTERVAL_HOURS = 3
            const val HOUR_MS = 60 * 60 * 1000L
        }
    }
