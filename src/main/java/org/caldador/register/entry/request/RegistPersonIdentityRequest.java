/*
 * Serializable request that pairs front and back card images with the holder's name, number and
 * validity dates, all as strings.
 */
package org.caldador.register.entry.request;

import java.io.Serializable;

/**
 * 身份证识别
 */
public class RegistPersonIdentityRequest implements Serializable {
    public String backImg;
    public String cName;
    public String cerno;
    public String endDate;
    public String frontImg;
    public String startDate;
}
