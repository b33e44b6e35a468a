package sign.gift;

/**
 * State of the sign-in progress bar: the current level and the step values that carry a gift.
 */
public class ProgressConfig {
    public int level;
    public int[] stepValues = new int[0];
}
