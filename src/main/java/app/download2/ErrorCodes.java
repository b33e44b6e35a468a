/*
 * A public table of integer codes; callers can still overwrite the array's elements.
 */
package app.download2;

public class ErrorCodes {
    // 存储 codes 数组
    public static final int[] codes = new int[]{
            71, 72, 73, 74, 75, 91, 102, 103, 104, 105, 106, 107, 201, 202, 203, 501, 505, 506,
            601, 602, 603, 604, 605
    };
}
