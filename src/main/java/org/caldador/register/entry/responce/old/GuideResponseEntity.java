/*
 * Holds a guide's title together with its entType and operationType as plain strings, filled by
 * setters and returned unchanged. The class is Serializable and checks none of the values.
 */
package org.caldador.register.entry.responce.old;

import java.io.Serializable;

/** A business guide of the online-registration system. */
public class GuideResponseEntity implements Serializable {
    private String title;
    private String entType;
    private String operationType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEntType() {
        return entType;
    }

    public void setEntType(String entType) {
        this.entType = entType;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }
}
