package org.caldador.register.entry.responce.old;

import java.io.Serializable;

/**
 * No explicit serialVersionUID is declared, so adding or changing fields alters the computed one.
 */
public class GuideEntQueryEntity implements Serializable {

    private String entTypeCategory;

    public String getEntTypeCategory() {
        return entTypeCategory;
    }

    public void setEntTypeCategory(String entTypeCategory) {
        this.entTypeCategory = entTypeCategory;
    }
}
