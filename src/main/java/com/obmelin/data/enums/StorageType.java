/*
 * Storage location kinds, with no fields or behavior.
 */
package com.obmelin.data.enums;

public enum StorageType {

    PHONE, ROM, PHONE_UNKNOW, SDCARD
}
