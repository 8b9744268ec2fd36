/*
 * Plain holder of three id strings; unlike its neighbours, it is not Serializable.
 */
package org.caldador.register.entry.responce.fileupload;

public class FileMergerRes {
    public String fId;
    public String fileId;
    public String thumbFileId;
}
