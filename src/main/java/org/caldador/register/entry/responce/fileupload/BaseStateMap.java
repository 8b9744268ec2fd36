/*
 * Reply wrapper with a single payload in map; isOk is true only when status is "0".
 */
package org.caldador.register.entry.responce.fileupload;

import java.io.Serializable;

public class BaseStateMap<T> implements Serializable {
    public String status;
    public String msg;
    public T map;

    public boolean isOk() {
        return "0".equals(status);
    }
}
