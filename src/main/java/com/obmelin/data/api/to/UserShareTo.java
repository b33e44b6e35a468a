/*
 * Gson target for a user's share summary: a list of count entries, a list of game entries, a
 * registration day count and a web URL. The SerializedName annotations bind each field to its JSON
 * key. GameInfo and CountInfo are non-static inner classes, so each instance is tied to an
 * enclosing UserShareTo. Apart from three setters on CountInfo, the classes are read-only after
 * decoding.
 */
package com.obmelin.data.api.to;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserShareTo {

    /**
     * Read-only view of one game entry; resourceType is a String here, taken as the JSON sends it.
     */
    public class GameInfo {
        @SerializedName("resourceIcon")
        private String resourceIcon;

        @SerializedName("resourceId")
        private int resourceId;

        @SerializedName("resourceName")
        private String resourceName;

        @SerializedName("resourceType")
        private String resourceType;

        public String getResourceIcon() {
            return resourceIcon;
        }

        public int getResourceId() {
            return resourceId;
        }

        public String getResourceName() {
            return resourceName;
        }

        public String getResourceType() {
            return resourceType;
        }

    }

    public class CountInfo {

        /**
         * bg, hintStr and navUnit have no SerializedName, so Gson matches them by field name if
         * such keys appear. They are also the only CountInfo fields with setters, so callers can
         * fill them after decoding.
         */
        private int bg;

        @SerializedName("countNum")
        private int countNum;

        @SerializedName("countNumEq")
        private int countNumEq;

        /**
         * The JSON key unit is stored in convertUnit and read through getConvertUnit, so code must
         * use that getter, not a getUnit.
         */
        @SerializedName("unit")
        private String convertUnit;

        @SerializedName("desc")
        private String desc;

        @SerializedName("otherDesc")
        private String otherDesc;

        private String hintStr;

        
        private String navUnit;
        
        public int getBg() {
            return bg;
        }

        public String getConvertUnit() {
            return convertUnit;
        }

        public int getCountNum() {
            return countNum;
        }

        public int getCountNumEq() {
            return countNumEq;
        }

        public String getDesc() {
            return desc;
        }

        public String getHintStr() {
            return hintStr;
        }

        public String getNavUnit() {
            return navUnit;
        }

        public String getOtherDesc() {
            return otherDesc;
        }

        public void setBg(int bg) {
            this.bg = bg;
        }

        public void setHintStr(String hintStr) {
            this.hintStr = hintStr;
        }

        public void setNavUnit(String navUnit) {
            this.navUnit = navUnit;
        }

    }

    /**
     * Both lists stay null when their keys are missing from the JSON, so callers must check for
     * null before iterating.
     */
    @SerializedName("countList")
    private List<CountInfo> countList;

    @SerializedName("gameList")
    private List<GameInfo> gameList;

    /**
     * regDay defaults to 0 when the key is absent, since it is a primitive int.
     */
    @SerializedName("regDay")
    private int regDay;

    @SerializedName("wapUrl")
    private String wapUrl;

    public List<CountInfo> getCountList() {
        return countList;
    }

    public List<GameInfo> getGameList() {
        return gameList;
    }

    public int getRegDay() {
        return regDay;
    }

    public String getWapUrl() {
        return wapUrl;
    }

}
