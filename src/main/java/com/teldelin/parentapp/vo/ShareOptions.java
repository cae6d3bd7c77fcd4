/*
 * Pairs a numeric type with a name; note that the constructor takes type before name.
 */
package com.teldelin.parentapp.vo;

import java.io.Serializable;

public class ShareOptions implements Serializable {
    public String name;
    public int type;

    public ShareOptions(int type, String name) {
        this.name = name;
        this.type = type;
    }
}
