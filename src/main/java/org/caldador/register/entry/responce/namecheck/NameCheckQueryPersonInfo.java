/*
 * Wraps a list of NameCheckPersonInfo rows under the name rsInvs.
 */
package org.caldador.register.entry.responce.namecheck;

import java.io.Serializable;
import java.util.List;

public class NameCheckQueryPersonInfo implements Serializable {

    public List<NameCheckPersonInfo> rsInvs;
}
