/*
 * Serializable pair of strings, nmurl and session; LoginTypeBo carries fields of the same names.
 */
package org.caldador.register.entry.responce;

import java.io.Serializable;

/**
 * @program: register
 */
public class NMurlItem implements Serializable {
    public String nmurl;//内蒙古自治区全区证照数据服务平台
    public String session;//session

}
