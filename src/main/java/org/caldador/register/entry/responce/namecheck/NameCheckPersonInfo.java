/*
 * One row of person data, used as invList in the detail map and as rsInvs in the person query;
 * every field, no and invType included, is a string.
 */
package org.caldador.register.entry.responce.namecheck;

import java.io.Serializable;

public class NameCheckPersonInfo implements Serializable {
    /**
     * no : 1
     * cerNo :
     * inv : aaa
     * blicNo :
     * cerType :
     * blicType :
     * invType : 11
     */

    public String no;
    public String cerNo;
    public String inv;
    public String blicNo;
    public String cerType;
    public String blicType;
    public String invType;

}
