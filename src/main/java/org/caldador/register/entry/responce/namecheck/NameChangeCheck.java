/*
 * Reply with an int status, unlike the string-status wrappers, and a nested map object that
 * carries the outcome.
 */
package org.caldador.register.entry.responce.namecheck;

import java.io.Serializable;

public class NameChangeCheck implements Serializable {
    /**
     * status : 0
     * msg : 名称查重校验成功
     * map : {"result":true,"reason":"","busiType":"GF","transactId":"902","nameId":"270"}
     */

    public int status;
    public String msg;
    public NameChangeCheckMap map;


    /**
     * Outcome block: a boolean result with reason text, plus busiType, transactId and nameId,
     * which stay strings even when they hold numbers.
     */
    public static class NameChangeCheckMap {
        /**
         * result : true
         * reason :
         * busiType : GF
         * transactId : 902
         * nameId : 270
         */

        public boolean result;
        public String reason;
        public String busiType;
        public String transactId;
        public String nameId;
    }
}
