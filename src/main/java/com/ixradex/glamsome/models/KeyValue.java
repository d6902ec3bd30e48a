/*
 * Plain pair of key and value strings. toString prints both on tab-indented lines and shows a null
 * field as the text null.
 */
package com.ixradex.glamsome.models;

import java.io.Serializable;

public class KeyValue implements Serializable {

    public String key;

    public String value;

    @Override
    public String toString() {
        return "KeyValue{" +
                "\n\tkey='" + key + '\'' +
                "\n\tvalue='" + value + '\'' +
                "\n}";
    }
}
