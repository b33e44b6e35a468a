package com.obmelin.mgmt.domain;

/** A management module that MgmtService loads by class name. */
public class ModuleInfo {

    private final String className;

    public ModuleInfo(String className) {
        this.className = className;
    }

    public String getClassName() { return className; }
}
