package network.columba.app.di

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.io.File
import javax.inject.Singleton
import network.columba.app.update.UpdateConfig

/**
 * Provides the [UpdateConfig] singleton with the build's update URL, signing fingerprints
 * and version code, the app's package name, and an app-private cache directory under
 * `cacheDir/apk_update/`.
 */
@Module
@InstallIn(SingletonComponent::class)
object UpdateConfigModule {
    /**
     * One UpdateConfig is shared app-wide; the APK directory sits under cacheDir, which Android
     * may clear when storage runs low.
     */
    @Provides
    @Singleton
    fun provideUpdateConfig(
        @ApplicationContext context: Context,
    ): UpdateConfig =
        UpdateConfig(
            updateUrl = "",
            currentFingerprints = UpdateConfig.parseFingerprints(""),
            currentVersionCode = 20500000L,
            currentApplicationId = context.packageName,
            cacheApkDir = File(context.cacheDir, "apk_update"),
        )
}
