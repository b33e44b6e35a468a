package pay.winner.cn.paylibrary.utils;

/** Told when the floating ball is tapped. */
public interface MenuClickListener {

    void onMenuClick();
}
