package com.dalvilia.tms4webserver.header;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 *  Builds the JSON form of a count and a list of {@link Header} entries.
 *
 * <p>
 *   The JSON keys are stored encoded and decoded at run time.
 *
 * @see Header
 */
@SuppressWarnings("ALL")
public class EntryJsonEncoder {

    private int count;
    private List entries;

    public List getEntries() {
        return entries;
    }

    public EntryJsonEncoder setCount(int count) {
        this.count = count;
        return this;
    }

    public EntryJsonEncoder setEntries(List entries) {
        this.entries = entries;
        return this;
    }

    public int getCount() {
        return count;
    }

    public String toJson() {
        JSONObject root = new JSONObject();

        try {
            root.put(decodeRelation(true, new byte[] {}, new int[] {}).intern(), getCount());
            JSONArray entryDetails = new JSONArray();
            for (Object ob : getEntries()) {
                Header header = (Header) ob;
                JSONObject entry = new JSONObject();
                entry.put(reverseRotate(4, 4, new char[]{}, 225, false).intern(), header.getType());
                entry.put(decodeRelationByte((byte) 39, (short) 0, -1449961248, -1537287021, -36).intern(), header.getName());
                entry.put(decodeRelationMap((byte) 30, new char[] {}, 6).intern(), header.getValue());
                entry.put(decodeRelation(true, new byte[] {}, new int[] {}).intern(), header.getDescription());
                entryDetails.put(entry);
            }
            root.put(decodeRelationMap((byte) 3, new char[] {}, 4).intern(), entryDetails);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return root.toString();
    }

    /** Shifts every char, rotates the result left by {@code index} and optionally reverses it. */
    private static String reverseRotate(int count, int index, char[] text, int key, boolean inverse) {
        char[] result = new char[count];

        for (int n = 0; n < count; n++)
        {
            result[n] = (char) (text[n] + key);
            result[n] -= charShift;
        }

        // rotate left
        if (index > 0) {
            char[] head = Arrays.copyOfRange(result, 0, index);
            char[] tail = Arrays.copyOfRange(result, index, count);
            System.arraycopy(tail, 0, result, 0, count - index);
            System.arraycopy(head, 0, result, count - index, index);
        }

        if (inverse) {
            char[] reversed = new char[count];
            for (int n = 0; n < count; n++) {
                reversed[n] = result[count - n - 1];
            }
            result = reversed;
        }

        return new String(result);
    }

    /**
     * Decodes a slice of the char table; {@code params} holds start, length, key and rotation.
     * With {@code bits} every char is rebuilt from the previous decoded one.
     */
    private static String decodeRelation(boolean inverse, byte[] bits, int[] params) {
        int start = params[0];
        int length = params[1];
        int key = params[2];
        int rotation = params[3];

        char[] source = new char[length];
        System.arraycopy(encodeHeaderCharTable, start, source, 0, length);

        char[] result;
        if (bits != null) {
            result = new char[length];
            char last = 0;
            for (int n = 0; n < length; n++) {
                if (bits[n] == 1) {
                    result[n] = (char) ((source[n] << 1) + 1 - last);
                } else {
                    result[n] = (char) ((source[n] << 1) - last);
                }
                last = result[n];
            }
        } else {
            result = source;
        }

        // rotate left
        if (rotation > 0) {
            char[] head = Arrays.copyOfRange(result, 0, rotation);
            char[] tail = Arrays.copyOfRange(result, rotation, length);
            System.arraycopy(tail, 0, result, 0, length - rotation);
            System.arraycopy(head, 0, result, length - rotation, rotation);
        }

        if (inverse) {
            char[] reversed = new char[length];
            for (int n = 0; n < length; n++) {
                reversed[n] = result[length - n - 1];
            }
            result = reversed;
        }

        if (key > 0) {
            for (int n = 0; n < length; n++) {
                result[n] -= params[2];
            }
        }

        return new String(result);
    }

    /**
     * Decodes a string whose chars are stored as differences, read backwards from the byte table
     * (or the short table when there is no byte table). A length of -1 means the length is stored in the table.
     */
    private static String decodeRelationByte(byte key, short mask, int start, int index, int seed) {
        StringBuilder builder = new StringBuilder();
        int length = seed + lengthOffset;
        boolean lengthInTable = length == -1;

        if (lengthInTable) {
            if (encodeHeaderByteTable != null) {
                length = (byte) (encodeHeaderByteTable[tableBase + index] + lengthOffset);
            } else {
                length = (short) (encodeHeaderShortTable[tableBase + index] + lengthOffset);
            }
        }

        if (length <= 0) {
            return builder.toString();
        }

        int position = index + length - 2 + tableBase + (lengthInTable ? 1 : 0);
        char current = (char) (start + charBase);
        builder.append(current);

        for (int n = 1; n < length; n++) {
            if (encodeHeaderByteTable != null) {
                current += (byte) (encodeHeaderByteTable[position--] + mask) ^ key;
            } else {
                current += (short) (encodeHeaderShortTable[position--] + mask) ^ key;
            }
            builder.append(current);
        }

        return builder.toString();
    }

    /**
     * Decodes pairs of chars through a square lookup table of width {@code pairTableWidth}.
     * Equal pairs and an odd trailing char are only shifted back by {@code shift}.
     */
    private static String decodeRelationMap(byte shift, char[] text, int length) {
        char[] table = encodeHeaderPairTable;
        char width = pairTableWidth;
        char[] result = new char[length];

        if (length % 2 != 0) {
            length--;
            result[length] = (char) (text[length] - shift);
        }

        if (length > 1) {
            for (int n = 0; n < length; n += 2) {
                char first = text[n];
                char second = text[n + 1];

                if (first == second) {
                    result[n] = (char) (first - shift);
                    result[n + 1] = (char) (second - shift);
                    continue;
                }

                int firstRow = quotient(first, width);
                int firstColumn = remainder(first, width);
                int secondRow = quotient(second, width);
                int secondColumn = remainder(second, width);

                if (firstColumn == secondColumn) {
                    // same column: take the cells one row up
                    int firstUp = shiftBack(firstRow, width);
                    int secondUp = shiftBack(secondRow, width);
                    result[n] = table[cellIndex(firstUp, firstColumn, width)];
                    result[n + 1] = table[cellIndex(secondUp, secondColumn, width)];
                } else if (firstRow == secondRow) {
                    // same row: take the cells one column to the left
                    int firstLeft = shiftBack(firstColumn, width);
                    int secondLeft = shiftBack(secondColumn, width);
                    result[n] = table[cellIndex(firstRow, firstLeft, width)];
                    result[n + 1] = table[cellIndex(secondRow, secondLeft, width)];
                } else {
                    // rectangle: swap the columns
                    result[n] = table[cellIndex(firstRow, secondColumn, width)];
                    result[n + 1] = table[cellIndex(secondRow, firstColumn, width)];
                }
            }
        }

        return new String(result);
    }

    private static int nextIndex(int cursor, int length) {
        return (cursor + 1) % length;
    }

    private static int cellIndex(int row, int column, int width) {
        return row * width + column;
    }

    /** True when every step between neighbouring chars fits in a byte. */
    private static boolean hasByteSteps(String text) {
        for (int n = 1; n < text.length(); n++) {
            int step = text.charAt(n) - text.charAt(n - 1);
            if (step != (byte) step) {
                return false;
            }
        }
        return true;
    }

    private static int quotient(int value, int divisor) {
        return value / divisor;
    }

    private static int remainder(int value, int divisor) {
        return value % divisor;
    }

    private static int shiftBack(int value, int size) {
        return (value + size - 1) % size;
    }

    /** Added to lengths and length entries read in {@link #decodeRelationByte}. */
    private static int lengthOffset = 35;

    /** Subtracted from every char in {@link #reverseRotate}. */
    private static int charShift = 116;

    /** Base index into the byte and short tables. */
    private static int tableBase = 1537287021;

    /** Base added to the first char in {@link #decodeRelationByte}. */
    private static int charBase = 1449961345;

    /** Width of the pair lookup table. */
    private static char pairTableWidth = '\u0003';

    /** Header short encode table. */
    private static short[] encodeHeaderShortTable;

    /** Header character encode table. */
    private static char[] encodeHeaderCharTable = new char[]{};

    /** Header byte encode table. */
    private static byte[] encodeHeaderByteTable = new byte[]{};

    /** Header pair lookup table. */
    private static char[] encodeHeaderPairTable = new char[]{};
}
