/*
 * Describes one document of a business through its string fields and carries its pages as a list
 * of DataUploadPictureResponseEntity. The class is Serializable and only stores what its setters
 * are given.
 */
package org.caldador.register.entry.responce.old;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A document of a business with its uploaded pages. */
public class DataUploadResponseEntity implements Serializable {
    private String gid;
    private String docName;
    private String typeCode;
    private String groupSn;
    /**
     * Starts as an empty list, so a new object returns a list here rather than null.
     * setPictureList replaces the reference, and passing null makes the getter return null.
     * getPictureList hands out the live list, so a caller's changes show in this object.
     */
    private List<DataUploadPictureResponseEntity> pictureList = new ArrayList<>();

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getGroupSn() {
        return groupSn;
    }

    public void setGroupSn(String groupSn) {
        this.groupSn = groupSn;
    }

    public List<DataUploadPictureResponseEntity> getPictureList() {
        return pictureList;
    }

    public void setPictureList(List<DataUploadPictureResponseEntity> pictureList) {
        this.pictureList = pictureList;
    }
}
