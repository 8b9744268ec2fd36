/*
 * Reply with a string status, unlike the int status of the other name-check replies, and a map
 * that holds lock and pass flags plus rule results.
 */
package org.caldador.register.entry.responce.namecheck;

import java.io.Serializable;
import java.util.List;

/**
 * 名称提交的结果
 */
public class NameCheckSubmitResult implements Serializable {
    /**
     * status : -1
     * msg : 设置名称类型失败
     * map : {"lock":true,"result":[{"ruleName":"cdk","ruleMsg":"0"}],"pass":false}
     */

    public String status;
    public String msg;
    public NameCheckSubmitResultMap map;

    /**
     * Only status "0" counts as success; the sample's "-1" and a null status both give false.
     */
    public boolean isOk() {
        return "0".equals(status);
    }

    /**
     * pass and lock are separate booleans; result lists pairs of ruleName and ruleMsg, and ruleMsg
     * stays a string even when it is numeric.
     */
    public static class NameCheckSubmitResultMap implements Serializable {
        /**
         * lock : true
         * result : [{"ruleName":"cdk","ruleMsg":"0"}]
         * pass : false
         */

        public boolean lock;
        public boolean pass;
        public List<NameCheckSubmitResultMapItem> result;

        public static class NameCheckSubmitResultMapItem implements Serializable {
            /**
             * ruleName : cdk
             * ruleMsg : 0
             */
            public String ruleName;
            public String ruleMsg;
        }


    }
}
