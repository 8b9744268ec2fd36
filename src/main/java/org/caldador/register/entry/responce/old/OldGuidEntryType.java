/*
 * Wraps a list of OldGuidDics.DicItem entries; the setter stores the given list reference and the
 * getter returns that same reference.
 */
package org.caldador.register.entry.responce.old;

import java.util.List;

import org.caldador.register.entry.OldGuidDics;

public class OldGuidEntryType {

    private List<OldGuidDics.DicItem> entType;
    public List<OldGuidDics.DicItem> getEntType() {
        return entType;
    }

    public void setEntType(List<OldGuidDics.DicItem> entType) {
        this.entType = entType;
    }
}
