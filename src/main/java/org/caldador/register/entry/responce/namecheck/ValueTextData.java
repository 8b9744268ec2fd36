/*
 * Option list nested one level deep: data holds groups, each with its own ValueText list, and
 * getTrueData reads only the first group.
 */
package org.caldador.register.entry.responce.namecheck;

import java.io.Serializable;
import java.util.List;

public class ValueTextData implements Serializable {
    /**
     * data : [{"data":[{"value":"1","text":"个人独资企业"},{"value":"2","text":"合伙企业"},{"value":"3","text":"营利法人"},{"value":"4","text":"非营利法人"},{"value":"5","text":"非公司外商投资企业"},{"value":"6","text":"合作社"},{"value":"7","text":"支机构"},{"value":"8","text":"非法人聚合组织"},{"value":"9","text":"地方军事代表处"},{"value":"10","text":"外国企业常驻代表机构"},{"value":"11","text":"中国在境外登记的合伙企业"}]}]
     */

    public List<ValueTextDataDataData> data;

    public static class ValueTextDataDataData {
        public List<ValueText> data;
    }

    /**
     * Returns null rather than an empty list when data is null or empty; otherwise it returns
     * group 0's list and ignores any later groups.
     */
    public List<ValueText> getTrueData() {
        return data == null || data.size() == 0 ? null : data.get(0).data;
    }
}
