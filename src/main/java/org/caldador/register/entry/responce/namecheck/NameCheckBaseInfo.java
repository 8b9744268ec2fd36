package org.caldador.register.entry.responce.namecheck;

import java.io.Serializable;

/**
 * All fields are Strings, and several are empty strings in the sample rather than absent.
 */
public class NameCheckBaseInfo implements Serializable {
    /**
     * busiTypeCo : GS
     * transactAuth : 2
     * nameStateCo : DCH
     * transactAuthText : 本人
     * entName :
     * notNo :
     */

    public String busiTypeCo;
    public String transactAuth;
    public String nameStateCo;
    public String transactAuthText;
    public String entName;
    public String notNo;
}
