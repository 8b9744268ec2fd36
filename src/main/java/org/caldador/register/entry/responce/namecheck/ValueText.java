/*
 * Option pair that is compared by value only.
 */
package org.caldador.register.entry.responce.namecheck;

import java.io.Serializable;

public class ValueText implements Serializable {
    public String value;
    public String text;

    @Override
    public String toString() {
        return text.replaceAll("中华人民共和国", "");
    }


    /**
     * The regex is greedy: "a(b)c(d)" becomes "a", because it removes everything from the first
     * "(" to the last ")".
     */
    public String getWithOutKh() {
        return text.replaceAll("\\(.+\\)", "");
    }

    /**
     * text is ignored here; two null values count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof ValueText)) return false;
        String otherValue = ((ValueText) o).value;
        return value == null ? otherValue == null : value.equals(otherValue);
    }
}
