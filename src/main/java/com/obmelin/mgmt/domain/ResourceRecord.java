package com.obmelin.mgmt.domain;

/** A name/value row of the mount table: the package and the mount command run for it. */
public class ResourceRecord {

    private String name;
    private String value;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
