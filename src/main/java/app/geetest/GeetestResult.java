/*
 * Holds the three strings of a verification result, which Gson fills from the JSON keys named in
 * each SerializedName annotation.
 */
package app.geetest;

import com.google.gson.annotations.SerializedName;

public class GeetestResult {

    @SerializedName("geetest_challenge")
    public String challenge;

    @SerializedName("geetest_validate")
    public String validate;

    @SerializedName("geetest_seccode")
    public String seccode;
}
