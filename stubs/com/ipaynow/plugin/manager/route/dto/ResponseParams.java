/* Stand-in for the iPayNow plug-in's ResponseParams: result code and message. */
package com.ipaynow.plugin.manager.route.dto;

public class ResponseParams {

    public String respCode;
    public String errorCode;
    public String respMsg;
}
