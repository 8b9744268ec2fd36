/*
 * Generic reply wrapper with a status, a message and a list payload; isOk is true only when status
 * is "0".
 */
package org.caldador.register.entry.responce.fileupload;

import java.io.Serializable;
import java.util.List;

public class BaseState<T> implements Serializable {
    public String status;
    public String msg;
    public List<T> list;

    public boolean isOk() {
        return "0".equals(status);
    }
}
