package com.obmelin.data.api.to;

/**
 * ChangePasswordTO as the server sends it; fields are named after the JSON keys.
 */
public class ChangePasswordTO extends DGRespTO {
}
