/*
 * Defines string keys built by joining a shared prefix with dash-separated numeric suffixes,
 * grouped into two nested holder classes. Each key is computed once, when its holding class is
 * initialized. Reading dimensionPrefix from a nested class first initializes the outer class, so
 * the prefix is already set. Because the fields are static and not final, reassigning a prefix
 * later does not recompute keys already built from it.
 */
package com.igexin.push.keys;

public final class DimensionKeys {

    /**
     * Root of every key below; all values in both nested classes start with it.
     */
    public static String dimensionPrefix = "dim-2-";

    public static final class PrimaryKeys {

        /**
         * Evaluated when PrimaryKeys initializes, giving "dim-2-1-"; a later reassignment of
         * dimensionPrefix leaves this value unchanged.
         */
        public static String primaryPrefix = dimensionPrefix + "1-";

        /**
         * The suffix is appended to the primary prefix, so this key is "dim-2-1-1-1".
         */
        public static String key1_1 = primaryPrefix + "1-1";
        public static String key1_2 = primaryPrefix + "1-2";
        public static String key1_3 = primaryPrefix + "1-3";
        public static String key1_4 = primaryPrefix + "1-4";
        public static String key2_1 = primaryPrefix + "2-1";
        public static String key2_2 = primaryPrefix + "2-2";
        public static String key2_3 = primaryPrefix + "2-3";
        public static String key2_4 = primaryPrefix + "2-4";
        public static String key3_1 = primaryPrefix + "3-1";

        public static String key4_1 = primaryPrefix + "4-1";
        public static String key5_1 = primaryPrefix + "5-1";
        public static String key6_1 = primaryPrefix + "6-1";
        public static String key6_2 = primaryPrefix + "6-2";
        public static String key6_3 = primaryPrefix + "6-3";
        public static String key6_4 = primaryPrefix + "6-4";
        public static String key7_1 = primaryPrefix + "7-1";
        public static String key8_1 = primaryPrefix + "8-1";
        public static String key9_1 = primaryPrefix + "9-1";
        public static String key10_1 = primaryPrefix + "10-1";
        public static String key11_1 = primaryPrefix + "11-1";
        public static String key12_1 = primaryPrefix + "12-1";
        public static String key13_1 = primaryPrefix + "13-1";
        public static String key14_1 = primaryPrefix + "14-1";
        public static String key15_1 = primaryPrefix + "15-1";
        public static String key16_1 = primaryPrefix + "16-1";
        public static String key16_2 = primaryPrefix + "16-2";
        public static String key17_1 = primaryPrefix + "17-1";
        public static String key17_2 = primaryPrefix + "17-2";
        public static String key17_3 = primaryPrefix + "17-3";
        public static String key17_4 = primaryPrefix + "17-4";
        public static String key18_1 = primaryPrefix + "18-1";
        public static String key18_2 = primaryPrefix + "18-2";
        public static String key18_3 = primaryPrefix + "18-3";
        public static String key18_4 = primaryPrefix + "18-4";
        public static String key19_1 = primaryPrefix + "19-1";
        public static String key20_1 = primaryPrefix + "20-1";
        public static String key21_1 = primaryPrefix + "21-1";
        public static String key21_2 = primaryPrefix + "21-2";
        public static String key21_3 = primaryPrefix + "21-3";
        public static String key21_4 = primaryPrefix + "21-4";
        /**
         * Two-digit groups join the same way, for example "dim-2-1-22-1".
         */
        public static String key22_1 = primaryPrefix + "22-1";
    }

    public static final class SecondaryKeys {

        /**
         * Evaluates to "dim-2-2-", which keeps these keys apart from the primary ones that start
         * with "dim-2-1-".
         */
        public static String secondaryPrefix = dimensionPrefix + "2-";

        public static String key2_1_1 = secondaryPrefix + "1-1";
        /**
         * The value is "dim-2-2-2-1", taken from the suffix string rather than the field name.
         */
        public static String key2_1_2 = secondaryPrefix + "2-1";
        /**
         * Same field name as in PrimaryKeys but a different value, "dim-2-2-3-1" here versus
         * "dim-2-1-3-1" there, since each class uses its own prefix.
         */
        public static String key3_1 = secondaryPrefix + "3-1";
        /**
         * From here on the keys join dimensionPrefix directly and skip secondaryPrefix, so this
         * one is "dim-2-3-1-1". These keys all begin "dim-2-3-" and so match neither prefix group
         * above.
         */
        public static String key3_1_1 = dimensionPrefix + "3-1-1";
        public static String key3_1_2 = dimensionPrefix + "3-1-2";
        public static String key3_2_1 = dimensionPrefix + "3-2-1";
        public static String key3_2_2 = dimensionPrefix + "3-2-2";
        public static String key3_3_1 = dimensionPrefix + "3-3-1";
        public static String key3_3_2 = dimensionPrefix + "3-3-2";
        public static String key3_4_1 = dimensionPrefix + "3-4-1";
        public static String key3_4_2 = dimensionPrefix + "3-4-2";
        public static String key3_5_1 = dimensionPrefix + "3-5-1";
        public static String key3_5_2 = dimensionPrefix + "3-5-2";
        public static String key3_6_1 = dimensionPrefix + "3-6-1";
        public static String key3_6_2 = dimensionPrefix + "3-6-2";
        public static String key3_7_1 = dimensionPrefix + "3-7-1";
        public static String key3_7_2 = dimensionPrefix + "3-7-2";
        public static String key3_8_1 = dimensionPrefix + "3-8-1";
        public static String key3_8_2 = dimensionPrefix + "3-8-2";
        public static String key3_9_1 = dimensionPrefix + "3-9-1";
        public static String key3_9_2 = dimensionPrefix + "3-9-2";
        public static String key3_10_1 = dimensionPrefix + "3-10-1";
        public static String key3_10_2 = dimensionPrefix + "3-10-2";
        public static String key3_11_1 = dimensionPrefix + "3-11-1";
        public static String key3_11_2 = dimensionPrefix + "3-11-2";
        /**
         * Built the same way, giving "dim-2-3-13-1"; the pair below gives "dim-2-3-13-2".
         */
        public static String key3_13_1 = dimensionPrefix + "3-13-1";
        public static String key3_13_2 = dimensionPrefix + "3-13-2";

    }
}
