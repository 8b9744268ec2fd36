/*
 * Holds session-wide data in a singleton. Investor type lists are cached per investor count and
 * domestic or foreign flag. A cache hit returns the stored list without a network call. A miss
 * fetches through the host's service and stores the result when it arrives, so only successful
 * responses are cached.
 */
package org.caldador.register.api

import org.caldador.register.entry.OldGuidDics
import org.caldador.register.entry.responce.UserEntity
import org.caldador.register.entry.responce.namecheck.InvCerTypes
import org.caldador.register.entry.responce.old.GuideResponseEntity
import org.caldador.register.event.createService
import org.caldador.register.ui.base.BaseActivity
import rx.Observable

/**
 * What the app keeps for the session: the logged-in user, guide data fetched once, and the investor
 * types of the name check (fetched once per kind).
 */
object InvestorTypeCache {

    /**
     * Starts as an empty UserEntity, so getUserCookie returns null until a userId is set.
     */
    var currentUser: UserEntity = UserEntity()

    var guideList: List<GuideResponseEntity>? = null

    var oldGuideDics: OldGuidDics? = null

    private val investorTypes = HashMap<String, List<InvCerTypes>>()

    /** Cookie for the web pages: the logged-in user, or null when nobody is logged in. */
    fun getUserCookie(): String? = currentUser.userId?.let { "userId=$it" }

    /** Investor types of a domestic company with several investors. */
    fun fetchMoreInvestorTypes(host: BaseActivity) = fetch(host, "2", "1")

    fun fetchOneInvestorTypes(host: BaseActivity) = fetch(host, "1", "1")

    /** The same for a foreign-invested company. */
    fun fetchWzmoreInvestorTypes(host: BaseActivity) = fetch(host, "2", "2")

    fun fetchWzoneInvestorTypes(host: BaseActivity) = fetch(host, "1", "2")

    /** invCount "1" one investor, "2" several; invTypeFlag "1" domestic, "2" foreign. */
    private fun fetch(host: BaseActivity, invCount: String, invTypeFlag: String): Observable<List<InvCerTypes>> {
        // For example, several investors at a domestic company gives "2" + "1" = "21".
        val key = invCount + invTypeFlag
        // A hit emits the cached list synchronously, so callers get the same observable shape
        // whether or not the network is used.
        investorTypes[key]?.let { return Observable.just(it) }
        // A null list from the server is stored as an empty list, so later calls also skip the
        // network. Two calls made before the first reply both query the server.
        return host.createService().queryInvCerType(invCount, invTypeFlag)
                .map { (it.list ?: emptyList<InvCerTypes>()).apply { investorTypes[key] = this } }
    }
}
