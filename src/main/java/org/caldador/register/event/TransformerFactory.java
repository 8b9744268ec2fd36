/*
 * Supplies the progress, thread and error transformers that ApiProxyHandler composes. Each keeps
 * the element type T.
 */
package org.caldador.register.event;

import rx.Observable;

public interface TransformerFactory {
    <T> Observable.Transformer<T, T> processTram(Observable<T> observable, String tag);

    <T> Observable.Transformer<T, T> threadTram(Observable<T> observable);

    <T> Observable.Transformer<T, T> showErrorTram(Observable<T> observable);
}
