/*
 * Serializable bean with one field, so it can travel in an Intent or Bundle.
 */
package org.caldador.register.entry;

import java.io.Serializable;

/** Answer of the version check: where to download a newer app, empty when there is none. */
public class CheckVersionUrl implements Serializable {
    private String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
