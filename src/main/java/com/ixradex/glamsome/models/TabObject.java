/*
 * Pairs an int category with a tab title. With no annotations, Gson reads the keys category and
 * title directly.
 */
package com.ixradex.glamsome.models;

import java.io.Serializable;

public class TabObject implements Serializable {

    public int category;

    public String title;

    @Override
    public String toString() {
        return "TabObject{" +
                "\n\tcategory=" + category +
                "\n\ttitle='" + title + '\'' +
                "\n}";
    }
}
