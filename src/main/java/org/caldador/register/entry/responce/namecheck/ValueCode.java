/*
 * Pair of code and value; toString returns value, so any display built on toString shows it.
 */
package org.caldador.register.entry.responce.namecheck;

import java.io.Serializable;

/**
 * 行业分组  value 和 code
 */
public class ValueCode implements Serializable {

    public String code;
    public String value;

    @Override
    public String toString() {
        return value;
    }
}
