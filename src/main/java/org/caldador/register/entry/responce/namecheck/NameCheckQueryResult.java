/*
 * Boolean result with reason text, plus transactId and nameId kept as strings; it has no status
 * wrapper.
 */
package org.caldador.register.entry.responce.namecheck;

import java.io.Serializable;

/**
 * 预检验封装
 */
public class NameCheckQueryResult implements Serializable {

    /**
     * result : true
     * reason :
     * transactId : 250
     * nameId : 250
     */

    public boolean result;
    public String reason;
    public String transactId;
    public String nameId;
}
