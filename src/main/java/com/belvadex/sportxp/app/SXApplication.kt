/*
 * Runs once at process start to set up multidex, vector resources, crash reporting, Firebase,
 * logging and analytics trackers, and then builds the shared API client. onCreate publishes
 * itself, the token provider and the client through companion properties. Other code, such as
 * SetupUtil, can read these only after they are assigned. The client takes the token provider and
 * a configuration built from device, locale, installation and build values, so those are created
 * before it.
 */
package com.belvadex.sportxp.app

import android.os.Build
import android.support.multidex.MultiDex
import android.support.multidex.MultiDexApplication
import android.support.v7.app.AppCompatDelegate

import butterknife.ButterKnife

import com.crashlytics.android.Crashlytics
import com.facebook.stetho.Stetho
import com.google.firebase.FirebaseApp
import com.belvadex.library.analytics.AnswerTracker
import com.belvadex.library.analytics.FirebaseTracker
import com.belvadex.library.analytics.TimberTracker
import com.belvadex.library.analytics.TrackerManager
import com.belvadex.library.atlas.interceptor.AtlasConfiguration
import com.belvadex.library.log.CrashlyticsTree
import com.belvadex.library.utils.IMMLeaks
import com.belvadex.library.utils.InstallationUtils
import com.belvadex.library.utils.TokenProviderSharedPrefImpl
import com.belvadex.sportxp.BuildConfig
import com.belvadex.sportxp.network.SportApiClient

import io.fabric.sdk.android.Fabric

import java.util.Locale

import timber.log.Timber

class SXApplication : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()

        MultiDex.install(this)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // This is assigned before the rest of setup, so code reached during setup can already read
        // context.
        context = this

        // Initialize Crashlytics Kit
        val crashlytics = Crashlytics.Builder().build()
        Fabric.with(this, crashlytics)

        FirebaseApp.initializeApp(this)
        ButterKnife.setDebug(false)
        Timber.plant(CrashlyticsTree())

        TrackerManager.add(FirebaseTracker(this))
        TrackerManager.add(AnswerTracker())
        TrackerManager.add(TimberTracker())

        IMMLeaks.fixFocusedViewLeak(this)

        tokenProvider = TokenProviderSharedPrefImpl(this)

        // For SDK 28 this gives "Android 28 " followed by the maker and model. Locale.US keeps the
        // number in ASCII digits.
        val userAgent = String.format(Locale.US, "Android %d %s %s", Build.VERSION.SDK_INT, Build.MANUFACTURER, Build.MODEL)

        val configuration = AtlasConfiguration(
                userAgent,
                Locale.getDefault().language,
                "YOUR_API_TOKEN",
                InstallationUtils.id(this),
                BuildConfig.VERSION_NAME,
                BuildConfig.VERSION_CODE.toString()
        )

        sportClient = SportApiClient(this, tokenProvider, configuration)

        sportClient.debug(false)

        Stetho.initializeWithDefaults(this)
    }

    companion object {

        @JvmStatic
        lateinit var context : SXApplication
            private set

        @JvmStatic
        lateinit var sportClient: SportApiClient
            private set

        @JvmStatic
        lateinit var tokenProvider: TokenProviderSharedPrefImpl
            private set
    }

}
