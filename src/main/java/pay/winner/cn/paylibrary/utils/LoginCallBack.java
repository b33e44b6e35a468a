package pay.winner.cn.paylibrary.utils;

/** Told how a pay-account sign-in ended (data is the stored login reply). */
public interface LoginCallBack {

    void LoginSucceed(String data);

    void LoginFailure();

    void LoginSwitch();
}
