package pay.winner.cn.paylibrary.request;

/** Hears one pay-server request through: start, success or failure, finish (on the main thread). */
public interface OnResponseListener {

    void onStart(int what);

    void onSucceed(int what, PayResponse response);

    void onFailed(int what, PayResponse response);

    void onFinish(int what);
}
