/*
 * Login screen whose button calls the service's login with fixed credentials. When the returned
 * observable emits a UserEntity, the UserSaver object stores it as the current user in
 * InvestorTypeCache.
 */
package org.caldador.register.ui.activity

import android.view.View
import butterknife.OnClick
import cn.csrc.techsupport.ui.activity.BaseActionActivity
import org.caldador.register.api.InvestorTypeCache
import org.caldador.register.entry.responce.UserEntity
import org.caldador.register.event.createService
import org.caldador.register.nmg.R
import rx.functions.Action1

class CompanyLoginActivity : BaseActionActivity() {

    override fun initData() {

    }

    override fun getTitleText(): String {
        return "电子营业执照用户登陆"
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_company_login
    }

    @OnClick(R.id.btn_login)
    fun onLogin(v: View) {
        // Nothing is stored unless the observable emits; this method only subscribes.
        createService(this).login("demo_user", "PASSWORD_PLACEHOLDER")
                .subscribe(UserSaver);
    }

    /**
     * A singleton subscriber holding no state, so the same instance serves every login tap.
     */
    private object UserSaver : Action1<UserEntity> {
        override fun call(t: UserEntity) {
            saveUser(t);
        }

        fun saveUser(entity: UserEntity) {
            InvestorTypeCache.currentUser = entity;
        }

    }

    /**
     * Same per-id view cache as findView in the other activities.
     */
    private val viewCache = HashMap<Int, View>()
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findView(id: Int): T {
        var v = viewCache.get(id);
        if (v == null) {
            v = findViewById(id);
            viewCache.put(id, v);
        }
        return v as T;
    }

}
