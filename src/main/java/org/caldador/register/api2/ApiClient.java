/*
 * Gathers the service interfaces into one type, so that a single ApiProxyHandler and a single
 * implementation can serve every call.
 */
package org.caldador.register.api2;

import org.caldador.register.api3.PortalService;
import org.caldador.register.api.service.AccountApi;
import org.caldador.register.api.service.BusinessApi;
import org.caldador.register.api.service.ConfirmApi;
import org.caldador.register.api.service.EntAuthApi;
import org.caldador.register.api.service.FileApi;
import org.caldador.register.api.service.FileUploadApi;
import org.caldador.register.api.service.IdentityApi;
import org.caldador.register.api.service.ImageUploadApi;
import org.caldador.register.api.service.LegacyApi;
import org.caldador.register.api.service.LoginApi;
import org.caldador.register.api.service.NameCheckApi;
import org.caldador.register.api.service.NoticeApi;
import org.caldador.register.api.service.SmsApi;
import org.caldador.register.api.service.UserApi;

/**
 * Annotations stay on the interface that declares each method, and that is where ApiProxyHandler
 * reads them from the invoked Method.
 */
public interface ApiClient extends UserApi, SmsApi, ConfirmApi, EntAuthApi, IdentityApi, LoginApi, NameCheckApi, ImageUploadApi, NoticeApi, FileUploadApi, LegacyApi, BusinessApi, FileApi, AccountApi, PortalService {
}
