/*
 * Provides extension helpers for building the API client, toggling view visibility and merging
 * fragment arguments. Each createService call wraps a fresh RegisterApiClient in a dynamic proxy
 * whose handler also holds the calling TransformerFactory. The sService, service and apiClient
 * properties call createService on every read, so each access yields a new proxy and handler
 * rather than a shared one.
 */
package org.caldador.register.event

import android.app.Fragment
import android.os.Bundle
import android.view.View
import org.caldador.register.api2.ApiClient
import org.caldador.register.api2.ApiProxyHandler
import org.caldador.register.api2.RegisterApiClient
import java.lang.reflect.Proxy

/**
 * Every ApiClient call goes through ApiProxyHandler, which wraps a new RegisterApiClient and holds
 * this host.
 */
fun TransformerFactory.createService(): ApiClient {
    val targetService = RegisterApiClient()
    val proxyHandler = ApiProxyHandler(targetService, this)
    // The proxy implements only ApiClient, so the result can be cast to ApiClient but not to
    // RegisterApiClient.
    return Proxy.newProxyInstance(ApiClient::class.java.classLoader, arrayOf(ApiClient::class.java), proxyHandler) as ApiClient
}

/**
 * The extension function above compiles to a static createService(TransformerFactory) method. The
 * JvmName keeps this top-level function from clashing with that same JVM signature.
 */
@JvmName("createServiceFor")
fun createService(host: TransformerFactory): ApiClient = host.createService()

val TransformerFactory.sService: ApiClient
    get() = createService()

val TransformerFactory.service: ApiClient
    get() = createService()

val TransformerFactory.apiClient: ApiClient
    get() = createService()

/**
 * False gives GONE rather than INVISIBLE, so the view takes up no layout space.
 */
fun View.setVisible(visible: Boolean = true) {
    visibility = if (visible){
        View.VISIBLE
    }else{
        View.GONE
    }
}

/**
 * With no existing arguments, the bundle itself becomes the arguments. Otherwise its keys
 * overwrite matching ones, and a null bundle changes nothing.
 */
fun Fragment.mergeArguments(bundle: Bundle?){
    if (arguments==null){
        arguments = bundle
    }else{
        bundle?.let {
            arguments!!.putAll(bundle)
        }
    }
}
