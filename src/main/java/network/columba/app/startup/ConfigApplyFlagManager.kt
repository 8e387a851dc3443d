package network.columba.app.startup

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Remembers, across process deaths, that a config apply (a restart of the stack with new
 * interfaces) was under way, so that a recovery can tell an interrupted apply from a crash.
 */
@Singleton
class ConfigApplyFlagManager
    @Inject
    constructor(
        @ApplicationContext private val context: Context,
    ) {
        private val prefs
            get() = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        /** True while an apply started and has not finished. */
        fun isApplyingConfig(): Boolean = prefs.getBoolean(KEY_APPLYING, false)

        fun setApplyingConfig(applying: Boolean) {
            // commit, not apply: the flag must be on disk before the stack goes down.
            prefs.edit().putBoolean(KEY_APPLYING, applying).commit()
        }

        private companion object {
            const val PREFS_NAME = "config_apply"
            const val KEY_APPLYING = "is_applying_config"
        }
    }
