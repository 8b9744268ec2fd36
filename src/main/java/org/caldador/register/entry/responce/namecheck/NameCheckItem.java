package org.caldador.register.entry.responce.namecheck;

import java.io.Serializable;

/**
 * nameStateCo is a short code and nameStateText is its label. appDate and nmExpire may be empty
 * strings.
 */
public class NameCheckItem implements Serializable {
    /**
     * nameId : 3114
     * nameStateText : 登记暂存
     * appDate :
     * nmExpire :
     * entName :
     * nameStateCo : DCH
     * transactId : 671
     * userId : 119
     * busiType : GS
     */

    public String nameId;
    public String nameStateText;
    public String appDate;
    public String nmExpire;
    public String entName;
    public String nameStateCo;
    public String transactId;
    public String userId;
    public String busiType;
}
