package com.evrabex.wisecloudurl.apicalls.utility;

import java.util.Arrays;

/**
 * Helper class used to format the Byte value for different use cases
 *
 */
public class DataFormatterUtils {


    /**
     * Method to copy the bytes from source to an{@link byte[]}
     *
     * @param original source byte[]
     * @param from     from the byte[]
     * @param to       to bytes of the byte[]
     * @return the copied range of bytes
     */
    public static byte[] copyBytes(final byte[] original, final int from, final int to) {

        if (original == null) {
            throw new IllegalArgumentException("original can't be null. Can't copy byte from null source.");
        }

        // Only negative indices are rejected here. A from greater than to still reaches
        // copyOfRange, which throws IllegalArgumentException.
        if (from < 0) {
            throw new IllegalArgumentException("Invalid from index." + from);

        }

        if (to < 0) {
            throw new IllegalArgumentException("Invalid to index." + to);
        }

        // to is exclusive and may exceed the source length, with the excess zero-filled. For
        // example, {1,2,3} from 1 to 5 gives {2,3,0,0}. A from past the length throws
        // ArrayIndexOutOfBoundsException.
        return Arrays.copyOfRange(original, from, to);

    }


}
