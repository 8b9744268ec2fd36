/*
 * Holds one notice as four strings: title, content, deliveryOrg and deliveryTime. deliveryTime is
 * a String, so no date parsing or ordering happens here. Every field stays null until its setter
 * is called.
 */
package org.caldador.register.entry.responce.old;

import java.io.Serializable;

/** A notice with its text. */
public class NoticeDetailResponseEntity implements Serializable {
    private String title;
    private String content;
    private String deliveryOrg;
    private String deliveryTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDeliveryOrg() {
        return deliveryOrg;
    }

    public void setDeliveryOrg(String deliveryOrg) {
        this.deliveryOrg = deliveryOrg;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }
}
