/*
 * STAND-IN for the Play Store's install-referrer service, on Robolectric (no Play Store runs
 * here): installs a com.android.vending package that holds the referrer service, and binds the
 * real library's IGetInstallReferrerService to an answer built from what its operator gave.
 */
package com.eltenix.analytics.stubs

import android.app.Application
import android.content.ComponentName
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ServiceInfo
import android.os.Bundle
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import org.robolectric.Shadows.shadowOf

object PlayStoreReferrerStub {
    private const val PACKAGE = "com.android.vending"
    private val service = ComponentName(PACKAGE, "com.google.android.finsky.externalreferrer.GetInstallReferrerService")

    fun install(
        application: Application,
        installReferrer: String,
        referrerClickTimestampSeconds: Long,
        installBeginTimestampSeconds: Long
    ) {
        val app = ApplicationInfo().apply { packageName = PACKAGE }
        shadowOf(application.packageManager).installPackage(PackageInfo().apply {
            packageName = PACKAGE
            applicationInfo = app
            longVersionCode = 80837300L
            services = arrayOf(ServiceInfo().apply {
                packageName = PACKAGE
                name = service.className
                applicationInfo = app
            })
        })
        val binder = object : IGetInstallReferrerService.Stub() {
            override fun c(request: Bundle): Bundle = Bundle().apply {
                putString("install_referrer", installReferrer)
                putLong("referrer_click_timestamp_seconds", referrerClickTimestampSeconds)
                putLong("install_begin_timestamp_seconds", installBeginTimestampSeconds)
                putBoolean("google_play_instant", false)
            }
        }
        shadowOf(application).setComponentNameAndServiceForBindService(service, binder)
    }
}
