package pay.winner.cn.paylibrary.utils;

/** Told how a payment ended. */
public interface PayCallBack {

    void PaySucceed();

    void PayFailure();
}
