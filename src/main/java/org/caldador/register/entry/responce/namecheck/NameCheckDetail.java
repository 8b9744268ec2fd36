/*
 * Reply for the details of one name: a string status and msg, plus a map that bundles the apply,
 * base and enterprise sections with a list of persons.
 */
package org.caldador.register.entry.responce.namecheck;

import java.io.Serializable;
import java.util.List;

/**
 * 获取单个名称的详细信息
 */
public class NameCheckDetail implements Serializable {

    public String status;
    public String msg;
    public NameCheckDetailMap map;

    /**
     * Groups the four sections of the detail; invList holds NameCheckPersonInfo rows.
     */
    public static class NameCheckDetailMap implements Serializable {

        public NameCheckapplyInfo applyInfo;
        public NameCheckBaseInfo baseInfo;
        public NameCheckEntInfo entInfo;
        public List<NameCheckPersonInfo> invList;


    }

    /**
     * Inherits uniteCo, industryCo and wb from NameCheckQueryJob and adds its own fields;
     * beforeIndustryCo starts as an empty string rather than null, and it is the only field here
     * with a default.
     */
    public static class NameCheckapplyInfo extends NameCheckQueryJobInfo.NameCheckQueryJob {
        /**
         * entTra :
         * beforeIndustryCo :
         * orgForm : 5
         * nameId : 480
         * nameDistrict : 420115
         * nameInd : 1631
         * uniteCo :
         * wb :
         * entName :
         */
        public String beforeIndustryCo = "";
        public String entTra;
        public String orgForm;
        public String nameId;
        public String nameDistrict;


        public String nameInd;
        public String entName;
    }

    public static class NameCheckCheckInfo implements Serializable {

        public String checkDate;
        public String checkOrg;
        public String checkResult;
        public String checkPerson;
    }
}
