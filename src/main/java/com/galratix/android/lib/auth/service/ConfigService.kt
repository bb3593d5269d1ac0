/*
 * Holds one process-wide Config: initConfig must run before getConfig, which otherwise throws
 * IllegalStateException, and a second initConfig throws unless the stored config is a debug one.
 */
package com.galratix.android.lib.auth.service

import com.galratix.android.lib.auth.Config

internal object ConfigService {

    private var config: Config? = null

    fun initConfig(config: Config) {
        // Re-initialization is only allowed in the debug environment.
        check(this.config == null || this.config?.isDebug == true) {
            "Config is already initialized."
        }
        this.config = config
    }

    fun getConfig(): Config {
        return checkNotNull(config) {
            "Config is not initialized. Make sure to call DmmAuthSdk.init(Config) first."
        }
    }

}
