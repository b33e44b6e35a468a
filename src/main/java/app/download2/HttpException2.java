/*
 * Checked exception whose constructor passes only the message on to Exception.
 */
package app.download2;

// HttpException2异常类，继承自Exception
public class HttpException2 extends Exception {
    // 构造函数，接受一个状态码和一个异常消息
    public HttpException2(int statusCode, String message) {
        super(message);
    }
}
