/*
 * Wraps BigInteger's radix parsing, so long text never overflows: ("ff", 16) gives 255, and a
 * radix outside 2 to 36 also throws NumberFormatException.
 */
package com.bradaza.gcframework.utils;

import java.math.BigInteger;

/**
 * 进制转换
 */
public class RadixConverter {
    /**
     * The value of text read in the given radix, as a decimal number. Throws NumberFormatException
     * on a character that is no digit of the radix.
     */
    public static BigInteger toDecimal(String text, int radix) {
        return new BigInteger(text, radix);
    }
}
