package pay.winner.cn.paylibrary.utils;

/** Told when a screen has finished an action (for example read messages), so badges refresh. */
public interface ActionCallback {

    void onFinished();
}
