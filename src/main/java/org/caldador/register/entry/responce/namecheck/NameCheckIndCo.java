/*
 * Reply with an int status whose map wraps a list of groups, each itself a list of ValueText
 * options, so entries sit at map.data.get(i).data.
 */
package org.caldador.register.entry.responce.namecheck;

import java.io.Serializable;
import java.util.List;

public class NameCheckIndCo implements Serializable {

    public int status;
    public String msg;
    public NameCheckIndCoDataMap map;

    public static class NameCheckIndCoDataMap implements Serializable {
        public List<NameCheckIndCoMap> data;

    }

    public static class NameCheckIndCoMap implements Serializable {

        public List<ValueText> data;
    }
}
