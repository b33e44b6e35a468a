package com.obmelin.mgmt.domain;

/** A city: id, name and the province it belongs to. */
public class Region {

    private int id;
    private String name;
    private int provinceId;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getProvinceId() { return provinceId; }
    public void setProvinceId(int provinceId) { this.provinceId = provinceId; }
}
