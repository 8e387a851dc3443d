package network.columba.app.di

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import network.columba.app.update.ApkInspector
import network.columba.app.update.HttpsUpdateHttp
import network.columba.app.update.PackageManagerApkInspector
import network.columba.app.update.UpdateHttp

/**
 * Binds the update subsystem's abstract collaborators to concrete implementations.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class UpdateBindingsModule {
    /** Binds the HTTPS-backed networking implementation. */
    @Binds
    abstract fun bindUpdateHttp(impl: HttpsUpdateHttp): UpdateHttp

    /** Binds the [android.content.pm.PackageManager]-backed APK inspector. */
    @Binds
    abstract fun bindApkInspector(impl: PackageManagerApkInspector): ApkInspector
}
