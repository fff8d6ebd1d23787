/*
 * Holds a section and row pair that locates a table cell; the copy constructor gives an
 * independent copy.
 */
package com.welriria.apis;

import java.io.Serializable;

public final class IndexPath implements Serializable {
    public int row;
    public int section;

    public IndexPath() {
    }

    /**
     * The first argument is the section and the second is the row.
     */
    public IndexPath(int i, int i2) {
        this.section = i;
        this.row = i2;
    }

    public IndexPath(IndexPath indexPath) {
        this.section = indexPath.section;
        this.row = indexPath.row;
    }
}
