/*
 * Packs bytes into six-bit symbols from a custom 64-character table, and unpacks them again, with
 * no padding characters. A static initializer builds the reverse lookup from that table before
 * either method runs. encode and decode share only the two tables and keep their bit buffers in
 * locals.
 */
package org.cyritra.bloc.usercenter.util;

public class Base64Encrypt {

    /**
     * A symbol's position in this table is the 6-bit value it stands for. Every entry is ASCII,
     * which the 128-entry reverse table relies on.
     */
    private final static byte[] encodeTable = "GxU3wLPAzOpEbDH5mKRaVZfSNgs07.q8Y4I2CMnoW-6dtke9XvijFyl1BcQrhTJu".getBytes();
    private final static byte[] decodeTable;

    static {
        // Entries left at -1 mark bytes that are not symbols, and decode rejects input containing
        // any of them.
        decodeTable = new byte[128];
        for (int i = 0; i < 128; i++) {
            decodeTable[i] = (byte) -1;
        }
        for (int i = 0; i < encodeTable.length; i++) decodeTable[encodeTable[i]] = (byte) i;
    }


    public static byte[] encode(byte[] buffer) {

        // Each 3 input bytes become 4 symbols, and a tail of 1 or 2 bytes becomes 2 or 3 symbols,
        // so n bytes need (4n+2)/3 slots; for example, 4 bytes need 6.
        byte[] out = new byte[(buffer.length * 4 + 2) / 3];

        int bits = 0;
        int bit_stock = 0x00;
        int out_ix = 0;

        for (int i = 0; i < buffer.length; i++) {
            int stock = buffer[i] & 0xFF | bit_stock;

            // Of the bits+8 bits now pending, 6 are taken, so bits+2 remain; shifting by that
            // count brings the oldest 6 to the bottom.
            bits += 2;

            out[out_ix++] = encodeTable[(stock >> bits) & 0x3f];

            // After the third byte of a group, 6 bits are left over and form a whole symbol, so
            // the group closes with nothing pending.
            if (bits == 6) {

                out[out_ix++] = encodeTable[stock & 0x3f];
                bits = 0;

            }

            // Shifting by 8 makes room for the next byte below the leftover bits; higher stale
            // bits are cut off by the 0x3f mask.
            bit_stock = (stock << 8);

        }

        // A trailing 2 or 4 bits go out left-aligned, padded with zero bits. A single 0xFF byte
        // gives 63 and then (0xFF00 >> 4) & 0x3f = 48.
        if (bits > 0) {

            out[out_ix++] = encodeTable[(bit_stock >> (bits + 2)) & 0x3f];

        }


        return out;
    }


    public static byte[] decode(byte[] buffer) {


        // Every byte is checked before any output is built, so one bad symbol yields null.
        // Negative bytes are tested before they index the table.
        for (byte b: buffer) {

            if (b < 0 || b >= 128 || decodeTable[b] == (byte) -1) return null;

        }
        // Four symbols give three bytes, and a tail of 2 or 3 symbols gives 1 or 2 bytes, matching
        // encode's lengths. The tail's padding bits are dropped.
        byte[] out = new byte[buffer.length * 3 / 4];

        int bits = 0;
        int bit_stock = 0x00;
        int out_ix = 0;

        for (int i = 0; i < buffer.length; i++) {

            int stock = decodeTable[buffer[i]] | bit_stock;

            // Once at least 8 bits are buffered, a byte is emitted. Over four symbols, bits goes
            // 0→6, 6→4, 4→2, 2→0, emitting on the 2nd, 3rd and 4th.
            if (bits >= 2) {

                bits -= 2;

                out[out_ix++] = (byte) ((stock >> bits) & 0xFF);

            } else {

                bits += 6;

            }

            bit_stock = stock << 6;
        }

        return out;

    }

    /**
     * The string's bytes come from the platform default charset.
     */
    public static byte[] decode(String s) {
        return decode(s.getBytes());
    }

    public static void main(String args[]) {



    }

}
