/*
 * Holds one message text and its creation time, both as strings with plain getters and setters.
 * createTime is kept exactly as given, with no parsing or format check.
 */
package org.caldador.register.entry.out.domain;

import java.io.Serializable;

/** A short message about the latest e-licence authentication service. */
public class QuickMsgBo implements Serializable {
    private String message;
    private String createTime;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
