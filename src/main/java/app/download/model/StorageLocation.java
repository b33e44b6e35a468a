/*
 * Four storage location constants with no fields or behaviour of their own.
 */
package app.download.model;

public enum StorageLocation {
        PHONE,ROM,PHONE_UNKNOW,SDCARD
}
