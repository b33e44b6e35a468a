package pay.winner.cn.paylibrary.utils;

import java.text.DecimalFormat;

/** Money formatting, and whether a payment is under way (one at a time). */
public class MoneyUtils {

    public static final DecimalFormat MONEY_FORMAT = new DecimalFormat("0.00");

    public static boolean paying;
}
