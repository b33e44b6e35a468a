/*
 * Contract for objects whose stat time string can be set and read back.
 */
package com.obmelin.data.api.to;

public interface StatTimeAware {

    void setStatTime(String statTime);

    String getStatTime();
}
