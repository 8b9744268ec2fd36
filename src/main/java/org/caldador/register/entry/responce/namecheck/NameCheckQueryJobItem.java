/*
 * Entry made of three strings, whose toString yields wb.
 */
package org.caldador.register.entry.responce.namecheck;

import java.io.Serializable;

public class NameCheckQueryJobItem implements Serializable {
    /**
     * uniteCode : 06
     * wb : 疾病
     * dm : 2224
     */

    public String uniteCode;
    public String wb;
    public String dm;

    /**
     * Printing or string-joining the item shows wb; a null wb returns null.
     */
    @Override
    public String toString() {
        return wb;
    }
}
