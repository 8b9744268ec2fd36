/*
 * A name paired with a state string, with no checks or defaults applied.
 */
package org.caldador.register.entry.responce.fileupload;

import java.io.Serializable;

public class FileStateItem implements Serializable {
    /**
     * name : 提交的表格
     * state : 未上传
     */

    public String name;
    public String state;
}
