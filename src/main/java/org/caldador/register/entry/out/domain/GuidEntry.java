/*
 * Serializable bean pairing a document's display name with the file id used to fetch it.
 */
package org.caldador.register.entry.out.domain;

import java.io.Serializable;

/** A guide document that can be downloaded by file id. */
public class GuidEntry implements Serializable {
    private String docName;
    private String fileId;

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
