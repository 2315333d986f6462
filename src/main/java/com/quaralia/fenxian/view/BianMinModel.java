/*
 * Pairs a convenience-service title with the web address it opens; the constructor sets both
 * public fields.
 */
package com.quaralia.fenxian.view;

/**
 * 便民Model
 */

public class BianMinModel {
    public BianMinModel(String viewtitle, String url) {
        this.viewtitle = viewtitle;
        Url = url;
    }

    public String viewtitle;
    public String Url;
}
