/*
 * Stores and returns the WebIdCardUserInfo that IdCardOcrHelper fills and reads.
 */
package org.caldador.register.live

import org.caldador.register.entry.out.domain.WebIdCardUserInfo

interface UserInfoHolder {
    fun setUserInfo(info: WebIdCardUserInfo)

    fun getUserInfo(): WebIdCardUserInfo
}
