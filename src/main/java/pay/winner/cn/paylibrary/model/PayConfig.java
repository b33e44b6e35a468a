/*
 * Holds settings as plain fields, with getters and with setters that return the same object so
 * calls can be chained, as in new PayConfig().setKey(k).setCancelable(false). The enabled and
 * showDialog flags start true, the other flags start false, and the strings stay null until set.
 */
package pay.winner.cn.paylibrary.model;

public class PayConfig {
    private String key;
    private String secret;
    private String token;
    private boolean forceUpdate;
    private String value;
    private String name;
    private boolean cancelable;
    /**
     * Because these start true, a caller that never calls setEnabled or setShowDialog gets both
     * switched on.
     */
    private boolean enabled = true;
    private boolean showDialog = true;

    public boolean isEnabled() {
        return enabled;
    }

    public String getValue() {
        return value;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public String getName() {
        return name;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public String getKey() {
        return key;
    }

    public String getSecret() {
        return secret;
    }

    public String getToken() {
        return token;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    /**
     * Each setter returns this and does no checking, so null or empty strings are stored exactly
     * as given.
     */
    public PayConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public PayConfig setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
        return this;
    }

    public PayConfig setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public PayConfig setSecret(String secret) {
        this.secret = secret;
        return this;
    }

    public PayConfig setToken(String token) {
        this.token = token;
        return this;
    }

    public PayConfig setValue(String value) {
        this.value = value;
        return this;
    }

    public PayConfig setName(String name) {
        this.name = name;
        return this;
    }

    public PayConfig setKey(String key) {
        this.key = key;
        return this;
    }

    public PayConfig setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        return this;
    }
}
