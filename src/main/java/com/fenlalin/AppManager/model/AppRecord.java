/*
 * Plain serializable holder for one app's descriptive values, read and written through getters and
 * setters with no checks. A new instance holds null strings and zero numbers until set.
 */
package com.fenlalin.AppManager.model;

import java.io.Serializable;

public final class AppRecord implements Serializable {

    private String name;

    private String path;

    private String category;

    private String folder;

    /**
     * Zero until set; the class puts no unit or range on it.
     */
    private long size;

    /**
     * Zero until set; nothing here ties it to a clock or a unit.
     */
    private long time;

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getPath() {
        return path;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final String getCategory() {
        return category;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    public final String getFolder() {
        return folder;
    }

    public final void setFolder(String folder) {
        this.folder = folder;
    }

    public final long getSize() {
        return size;
    }

    public final void setSize(long size) {
        this.size = size;
    }

    public final long getTime() {
        return time;
    }

    public final void setTime(long time) {
        this.time = time;
    }
}
