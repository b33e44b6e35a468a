/*
 * Receives a Weibo profile response body, or a bare failure signal.
 */
package c.f.b.weiboauth;

public interface WeiboUserCallback {

    void callback(String result);

    void error();

}
