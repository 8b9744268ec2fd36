package org.caldador.register.entry.responce.namecheck;

import java.io.Serializable;
import java.util.List;

/**
 * pass gives the overall verdict. result lists one ruleMsg for each rule checked.
 */
public class NameCheckQuerySaveResult implements Serializable {
    /**
     * reason :
     * pass : true
     * result : [{"ruleMsg":"同行业名称事先经过审批: 无数据"},{"ruleMsg":"同级别企业名称事先经过审批: 无数据"},{"ruleMsg":"与政府部门名称相同、近似: 无数据"},{"ruleMsg":"与国外政府驻华机构同名、近似: 无数据"},{"ruleMsg":"与国内外国际组织驻华机构同名、近似: 无数据"},{"ruleMsg":"与其他禁限情形同名、近似: 无数据"},{"ruleMsg":"预访名称与\u201c本市已注销近3年企业名称目录\u201d相同: 无数据"},{"ruleMsg":"预访菜品与特色餐文化餐相同: 无数据"},{"ruleMsg":"使用有误: 无数据"},{"ruleMsg":"预访名称与已经预访过的名称相同: 无数据"},{"ruleMsg":"同行业企业名称相同: 无数据"},{"ruleMsg":"预访名称与已投票的名称相同: 无数据"},{"ruleMsg":"注册过且已注销未满一年的企业名称目录相同: 无数据"},{"ruleMsg":"与已注册企业名称相同: 无数据"}]
     */
    public String reason;
    public boolean pass;
    public List<NameCheckQuerySaveResultItem> result;

    /**
     * Each ruleMsg is one display line: a rule label, then a colon, then its finding, as in the
     * sample.
     */
    public static class NameCheckQuerySaveResultItem implements Serializable {
        /**
         * ruleMsg : 同行业名称事先经过审批: 无数据
         */

        public String ruleMsg;
    }
}
