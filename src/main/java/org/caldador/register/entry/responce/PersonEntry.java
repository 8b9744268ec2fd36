/*
 * Serializable saved record that marks a legal representative or administrator by flag, with
 * identity id and type.
 */
package org.caldador.register.entry.responce;

import java.io.Serializable;

/**
 * 插入法定代表人和管理员，保存记录
 */
public class PersonEntry implements Serializable {
    public static final int COMPANY = 0;
    public static final int PERSON = 1;
    /** 标记是法定代表人还是管理员 */
    public int flag;
    public String identityId;
    public int type;
}
