/*
 * Reply whose payload is a single string, str; isOk is true only for status "0".
 */
package org.caldador.register.entry.responce.fileupload;

import java.io.Serializable;

public class FilePathResponce implements Serializable {
    public String status;
    public String msg;
    public String str;

    public boolean isOk() {
        return "0".equals(status);
    }
}
