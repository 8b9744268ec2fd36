/*
 * Serializable reply to an area query, holding a message, a numeric code and an array of items.
 */
package org.caldador.register.entry.out.domain;

import java.io.Serializable;

public class QueryareaRequest implements Serializable {

    /**
     * msg : 获取地址信息成功
     * code : 0
     * data : [{"codearea":"北京市","deptName":"北京市局","deptCode":"110000"},{"codearea":"赤峰","deptName":"赤峰局","deptCode":"152300"}]
     */

    public String msg;
    public int code;
    public Item[] data;

    /**
     * Each item maps only deptCode; the other keys in the sample reply, codearea and deptName,
     * have no matching field here.
     */
    public static class Item{
        public String deptCode;
    }
}
