/*
 * Status reply where isDownloaded is true only for status "0"; any other value, or null, is false.
 */
package org.caldador.register.entry.responce.fileupload;

import java.io.Serializable;

public class DomState implements Serializable {
    public String status;
    public String msg;
    public boolean isDownloaded() {
        return "0".equals(status);
    }
}
