/*
 * Holds a list of NameCheckQueryJob; NameCheckapplyInfo extends that class, so its three fields
 * also appear there.
 */
package org.caldador.register.entry.responce.namecheck;

import java.io.Serializable;
import java.util.List;

public class NameCheckQueryJobInfo implements Serializable {

    public List<NameCheckQueryJob> oldJobList;

    public static class NameCheckQueryJob implements Serializable {
        public String uniteCo;
        public String industryCo;
        public String wb;
    }
}
