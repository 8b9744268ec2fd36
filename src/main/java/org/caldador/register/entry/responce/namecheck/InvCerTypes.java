/*
 * A ValueText that also carries a nested ValueText list, cerTypeList.
 */
package org.caldador.register.entry.responce.namecheck;

import java.util.List;

public class InvCerTypes extends ValueText {

    public List<ValueText> cerTypeList;
}
