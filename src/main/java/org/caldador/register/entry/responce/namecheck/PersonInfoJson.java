/*
 * Person record with snake_case field names, filled in one step by its constructor rather than by
 * separate field assignment like the other types here.
 */
package org.caldador.register.entry.responce.namecheck;

import java.io.Serializable;

public class PersonInfoJson implements Serializable {
    public String name_id;
    public String inv_type;
    public String inv_name;
    public String cer_type;
    public String cer_no;
    public String blic_type;
    public String blic_no;

    /**
     * Copies the seven arguments in order onto the fields of the same name; nothing is checked, so
     * nulls are stored as given.
     */
    public PersonInfoJson(String name_id, String inv_type, String inv_name, String cer_type, String cer_no, String blic_type, String blic_no) {
        this.name_id = name_id;
        this.inv_type = inv_type;
        this.inv_name = inv_name;
        this.cer_type = cer_type;
        this.cer_no = cer_no;
        this.blic_type = blic_type;
        this.blic_no = blic_no;
    }
}
