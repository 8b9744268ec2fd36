/*
 * Wraps each ApiClient call by forwarding the method to a real ApiClient. When the result is an
 * Observable, it composes transformers chosen by the method's annotations. MethodPriority bits
 * pick the thread, error and progress transformers from TransformerFactory, MethodMarker adds a
 * StateCheckTransformer, and MethodDescription supplies the progress tag.
 */
package org.caldador.register.api2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.caldador.register.annotation.MethodDescription;
import org.caldador.register.annotation.MethodMarker;
import org.caldador.register.annotation.MethodPriority;
import org.caldador.register.event.StateCheckTransformer;
import org.caldador.register.event.TransformerFactory;

import rx.Observable;

public class ApiProxyHandler implements InvocationHandler {

    private final ApiClient api;
    private final TransformerFactory transformers;

    public ApiProxyHandler(ApiClient api, TransformerFactory transformers) {
        this.api = api;
        this.transformers = transformers;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Forwards to the wrapped api with the same method and args; the proxy argument itself is
        // never used.
        Object result = method.invoke(api, args);

        // Only a result whose runtime class is exactly Observable gets wrapped. A subclass or any
        // other value is returned unchanged.
        if (result.getClass() == Observable.class) {
            Observable observable = (Observable) result;

            MethodDescription description = method.getAnnotation(MethodDescription.class);
            MethodPriority priority = method.getAnnotation(MethodPriority.class);
            MethodMarker marker = method.getAnnotation(MethodMarker.class);

            // Bit flags: 4 = thread switching, 2 = error display, 1 = progress display
            int pri = priority == null ? 7 : priority.priority();
            // With no annotations a method gets 7 and the tag 未知操作. Priority 6 is 4|2, for
            // example, so every step runs except progress.
            String tag = description == null ? "未知操作" : description.description();

            // Each compose wraps the chain built so far. The state check therefore sits outside
            // thread switching, and progress display is outermost.
            if ((pri & 4) > 0) {
                observable = observable.compose(transformers.threadTram(observable));
            }

            if (marker != null) {
                observable = observable.compose(new StateCheckTransformer<>());
            }

            if ((pri & 2) > 0) {
                observable = observable.compose(transformers.showErrorTram(observable));
            }

            if ((pri & 1) > 0) {
                observable = observable.compose(transformers.processTram(observable, tag));
            }

            return observable;
        }

        return result;
    }
}
