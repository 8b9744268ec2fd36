/*
 * Success payload of an upload: file type, path, compressed path and size, all as strings.
 */
package org.caldador.register.entry.responce;

//成功时，返回的内容
public class OldUploadPicResponceItemDetail {
    public String fileType;
    public String filePath;
    public String compressfilePath;
    public  String fileSize;

}
