/*
 * Reply with an int status and a map that returns nameId, serialNo, nameTypeCo and orgForm.
 */
package org.caldador.register.entry.responce.namecheck;

import java.io.Serializable;

public class NameCheckSaveResult implements Serializable {
    /**
     * status : 0
     * msg : 名称查重校验成功
     * map : {"nameId":"271","serialNo":"","nameTypeCo":"","orgForm":"6"}
     */

    public int status;
    public String msg;
    public NameCheckSaveResultMap map;

    /**
     * All four fields are strings, orgForm included even though the sample holds a number; the
     * sample shows empty strings for unset values.
     */
    public static class NameCheckSaveResultMap implements Serializable {
        /**
         * nameId : 271
         * serialNo :
         * nameTypeCo :
         * orgForm : 6
         */

        public String nameId;
        public String serialNo;
        public String nameTypeCo;
        public String orgForm;
    }
}
