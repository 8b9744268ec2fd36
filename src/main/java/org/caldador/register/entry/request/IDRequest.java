/*
 * Serializable set of string fields for an identity card holder, covering number, name, sex,
 * nation, issuing authority and validity start and end dates.
 */
package org.caldador.register.entry.request;

import java.io.Serializable;

/**
 * @program: register
 * @description: 认证
 */
public class IDRequest implements Serializable {
    public String sex;
    public String nation;
    public String domother;
    public String cerno;
    public String authority;
    public String startDate;
    public String endDate;
    public String name;
    public String natdate;
}
