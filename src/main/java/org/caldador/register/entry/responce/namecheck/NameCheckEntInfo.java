/*
 * Enterprise section of the detail map, made of four strings; in the sample, invType holds a code
 * and invTypeCo its text.
 */
package org.caldador.register.entry.responce.namecheck;

import java.io.Serializable;

public class NameCheckEntInfo implements Serializable {
    /**
     * entType : 3161
     * preRegOrg : 320282
     * invType : 11
     * invTypeCo : 法人
     */

    public String entType;
    public String preRegOrg;
    public String invType;
    public String invTypeCo;
}
