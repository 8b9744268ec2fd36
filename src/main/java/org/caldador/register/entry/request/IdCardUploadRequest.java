/*
 * Wraps one ID-card upload item in data: front and back image file ids, validity start and end
 * dates, cName and identity id.
 */
package org.caldador.register.entry.request;

import java.io.Serializable;

public class IdCardUploadRequest  implements Serializable {
    public IdCardUploadRequestItem data;
    public static class IdCardUploadRequestItem  implements Serializable {
    	 /** 0 法人,1代理人,影像系统中文件的唯一标识 */
        public String frontImg;
    	 /** 0 法人,1代理人,影像系统中文件的唯一标识 */
    	public String backImg;
        /**
         * Both dates are plain strings, and this class enforces no format on them.
         */
        public String startDate;
        public String endDate;
        /** 0 法人,1代理人,*/
        public String cName;
        public String identityId;

    }
   
}
