/*
 * Pairs a file's display name with its path. Both are plain strings stored as given, and no lookup
 * of the path happens here.
 */
package org.caldador.register.entry.responce.old;

import java.io.Serializable;

/** A downloadable file of a business guide, by path. */
public class GuideDownloadListResponseEntity implements Serializable {
    private String name;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
