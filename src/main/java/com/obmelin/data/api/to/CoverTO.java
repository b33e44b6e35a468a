package com.obmelin.data.api.to;

/**
 * CoverTO as the server sends it; fields are named after the JSON keys.
 */
public class CoverTO {
}
