/*
 * Reply with an int status whose map reports a boolean result and several groups of findings:
 * similar names, jyz rule entries, the cc block and the entTra ban lists.
 */
package org.caldador.register.entry.responce.namecheck;

import java.io.Serializable;
import java.util.List;

/**
 * 名称检测结果
 */
public class NameCheckResult implements Serializable {

    public int status;
    public String msg;
    public NameCheckResultMap map;

    public static class NameCheckResultMap implements Serializable {
        public Cc cc;
        public EntTra entTra;
        public boolean result;
        public List<SimilarNameItem> similarName;
        public List<JyzItem> jyz;

        public static class SimilarNameItem implements Serializable {

            public String entName;
        }

        public static class JyzItem implements Serializable {

            public String msg;
            public String rule;
        }

        /**
         * Holds a msg plus its own cc list of name and rule pairs, so the pairs are reached by
         * map.cc.cc.
         */
        public static class Cc implements Serializable {

            public String msg;
            public List<CcItem> cc;

        }

        public static class CcItem implements Serializable {

            public String entName;
            public String rule;
        }

        /**
         * Three string lists, each paired with a text field that shares its prefix: banName with
         * banNameText, banNameInd with banNameIndText, banDom with banDomText.
         */
        public static class EntTra implements Serializable {
            public String banNameText;
            public String banNameIndText;
            public String banDomText;
            public List<String> banName;
            public List<String> banNameInd;
            public List<String> banDom;
        }
    }
}
