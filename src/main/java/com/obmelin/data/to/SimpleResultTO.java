/*
 * Adds no fields or behavior of its own to ResourceTO.
 */
package com.obmelin.data.to;

public class SimpleResultTO extends ResourceTO {

    public SimpleResultTO() {

    }
}
