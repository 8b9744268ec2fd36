/*
 * Boolean result with reason text, with no status or message wrapper around it.
 */
package org.caldador.register.entry.responce.namecheck;

import java.io.Serializable;

public class NameCheckSaveEntResult implements Serializable {
    /**
     * result : true
     * reason :
     */
    public boolean result;
    public String reason;
}
