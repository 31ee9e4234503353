// Stand-in for the VPN core library's application delegate, which no registry serves: it keeps the
// application it is given and hands WorkManager a plain configuration.
package core

import android.app.Application

import androidx.work.Configuration

import kotlin.reflect.KClass

object AppDelegate {
    lateinit var app: Application
        private set

    /** configureClass is the page the service's notification opens; the stand-in shows none. */
    fun initialize(app: Application, configureClass: KClass<out Any>) {
        this.app = app
    }

    fun workConfiguration(): Configuration = Configuration.Builder().build()

    /** The stand-in shows no notification whose texts a new configuration would change. */
    fun onConfigurationChanged() {
    }
}
