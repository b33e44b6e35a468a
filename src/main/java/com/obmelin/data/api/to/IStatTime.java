/*
 * Declares a getter and setter for a stat time kept as a string.
 */
package com.obmelin.data.api.to;

public interface IStatTime extends StatTimeAware {
    String getStatTime();

    void setStatTime(String time);
}
