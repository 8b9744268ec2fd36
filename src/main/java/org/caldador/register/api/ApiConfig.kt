/*
 * Holds constant server URLs, feature switches and the mini program identifiers, plus one switch
 * changed at run time. The AES key is read lazily from assets on first use, after the
 * application's context is available.
 */
package org.caldador.register.api

import com.evnetix.kotlinlib.util.App
import java.util.Properties

/**
 * Server addresses and switches of this build (user build: no debug helpers).
 */
object ApiConfig {

    /** Debug builds prefill forms and skip the start-up checks. */
    val debug = false

    /** Strict builds hide the guide and notice lists. */
    val strictMode = false

    /** Confirmation guide for certificate checks (company layout) instead of the older text. */
    val verifyCert = false

    /** Set once the start-up server check has answered; error toasts show only after it. */
    var loggedIn = false

    /**
     * The trailing slash lets Retrofit resolve relative endpoint paths, such as AreaQueryApi's,
     * beneath this base.
     */
    val baseUrl = "http://portal.example:27001/"

    val fileServerUrl = "http://portal.example:27001/"

    /** A file id is appended. */
    val downloadUrl = baseUrl + "download.do?fileId="

    val miniAppId = "wx5a3a8c1b7d2e4f60"

    val miniAppUserName = "gh_0c3d5e7f9a1b"

    val miniAppHomePath = "pages/index/index"

    /** Base64 AES key of the encrypted requests, from the app's assets/api.properties. */
    val aesKey: String by lazy {
        // Loaded once on first access, then cached. Access needs App.getContext() to return a
        // Context, so it cannot happen before the library is initialised.
        Properties().apply { App.getContext().assets.open("api.properties").use { load(it) } }.getProperty("aesKey")
    }
}
