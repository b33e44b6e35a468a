package com.evledex.oaidfacade.net;

/** An OAID certificate: its PEM text and expiry dates. */
public class OaidCertTO {

    private String content;
    private String expireDate;
    private Long newExpireDate;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getExpireDate() { return expireDate; }
    public void setExpireDate(String expireDate) { this.expireDate = expireDate; }
    public Long getNewExpireDate() { return newExpireDate; }
    public void setNewExpireDate(Long newExpireDate) { this.newExpireDate = newExpireDate; }

    @Override
    public String toString() {
        return "OaidCertTO{expireDate=" + expireDate + ", newExpireDate=" + newExpireDate + "}";
    }
}
