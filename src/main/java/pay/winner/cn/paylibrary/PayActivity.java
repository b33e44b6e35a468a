package pay.winner.cn.paylibrary;

import pay.winner.cn.paylibrary.ui.BasePayActivity;

/** The pay screen PaySDK starts (extra "tn": the order number); all of it is BasePayActivity's. */
public class PayActivity extends BasePayActivity {
}
