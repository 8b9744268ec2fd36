package org.caldador.register.entry.responce.namecheck;

import java.io.Serializable;

/**
 * All fields are Strings, including numeric-looking ones such as orgForm and nameId. Empty values
 * arrive as "".
 */
public class NameCheckQueryInfo implements Serializable {
    /**
     * notNo :
     * orgForm : 6
     * entName :
     * savePerTo : 负责人
     * userName : 161
     * invTypeFlag : 11
     * nameId : 250
     * checkDate :
     * checkOrg :
     * userId : cancel
     */
    public String notNo;
    public String orgForm;
    public String entName;
    public String savePerTo;
    public String userName;
    public String invTypeFlag;
    public String nameId;
    public String checkDate;
    public String checkOrg;
    public String userId;
}
