package org.caldador.register.entry.responce.old;

import java.util.List;

/**
 * Unlike its sibling entities, this class is not Serializable. The list stays null until set.
 */
public class OldGuidEntryType {

    private List<GuideDictResponseEntity> entType;
    public List<GuideDictResponseEntity> getEntType() {
        return entType;
    }

    public void setEntType(List<GuideDictResponseEntity> entType) {
        this.entType = entType;
    }
}
