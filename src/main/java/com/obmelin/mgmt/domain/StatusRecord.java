package com.obmelin.mgmt.domain;

/** A province row as ProvinceDao reads it: code is the province id, message its name. */
public class StatusRecord extends Region2 {

    public void setCode(int code) { setId(code); }
    public int getCode() { return getId(); }
    public void setMessage(String message) { setName(message); }
    public String getMessage() { return getName(); }
}
