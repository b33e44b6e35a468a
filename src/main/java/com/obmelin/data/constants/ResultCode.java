package com.obmelin.data.constants;

/**
 * Outcome of taking a storage-box item.
 */
public enum ResultCode {
    SUCCESS
}
