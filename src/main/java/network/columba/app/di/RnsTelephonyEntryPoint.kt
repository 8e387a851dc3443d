package network.columba.app.di

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import network.columba.app.repository.SettingsRepository
import network.columba.app.rns.api.RnsTelephony

/**
 * Hilt EntryPoint that exposes the [RnsTelephony] and [SettingsRepository] singletons for use
 * from contexts outside the DI graph.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface RnsTelephonyEntryPoint {
    /**
     * Read through Hilt's entry-point lookup on the application component, so objects Hilt cannot
     * inject get the same app-wide instances.
     */
    fun telephony(): RnsTelephony

    fun settingsRepository(): SettingsRepository
}
