/*
 * Sets up the application. The delegate is initialized in every process and supplies the
 * WorkManager configuration. The lifecycle observer and the server list are set up only in the
 * process whose name equals the package name.
 */
package com.caltara.vpn

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Process

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Configuration.Provider

import com.caltara.vpn.view.MainActivity

import core.AppDelegate

import dolphin.ui.DolphinRepository

class DolphinApplication : Application(), Provider {
    private val delegate: AppDelegate = AppDelegate

    override fun getWorkManagerConfiguration(): androidx.work.Configuration = delegate.workConfiguration()

    override fun onCreate() {
        super.onCreate()
        delegate.initialize(this, MainActivity::class)
        if (isMainProcess()) {
            lifecycleObserve()
            // The loaded servers go straight back into the repository, so its list is filled on
            // every main-process start.
            DolphinRepository.setServers(DolphinRepository.loadServers())
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Configuration changes reach the delegate only after the framework has handled them.
        delegate.onConfigurationChanged()
    }

    private fun isMainProcess(): Boolean {
        val packageName = applicationContext.packageName
        val currentProcessId = Process.myPid()
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.runningAppProcesses.forEach {
            // Both name and pid must match. Another process of this app has a different name, so
            // it gets false, and so does a pid that is missing from the list.
            if (packageName == it.processName && currentProcessId == it.pid) {
                return true
            }
        }
        return false
    }

    private fun lifecycleObserve() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(
            object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    when (event) {
                        Lifecycle.Event.ON_START -> {}
                        Lifecycle.Event.ON_STOP -> {}
                        else -> {}
                    }
                }
            },
        )
    }
}
