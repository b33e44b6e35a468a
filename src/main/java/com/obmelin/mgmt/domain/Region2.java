package com.obmelin.mgmt.domain;

/** A province: id and name. */
public class Region2 {

    private int id;
    private String name;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
