/*
 * Reply wrapper whose list payload sits in result; a null or non-"0" status makes isOk false.
 */
package org.caldador.register.entry.responce.fileupload;

import java.io.Serializable;
import java.util.List;

public class BaseStateResult<T> implements Serializable {
    public String status;
    public String msg;
    public List<T> result;

    public boolean isOk() {
        return "0".equals(status);
    }
}
