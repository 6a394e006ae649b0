/*
 * Orders byte arrays by length first, then by their first differing byte, casting both arguments
 * to byte[] so any other element type throws ClassCastException.
 */
package unnamed;

import java.util.Comparator;

public final class ByteArrayComparator implements Comparator {
    // Shorter arrays sort first; arrays of equal length compare byte by byte.
    @Override // java.util.Comparator
    public final int compare(Object o, Object o1) {
        byte[] first = (byte[]) o;
        byte[] second = (byte[]) o1;
        if (first.length == second.length) {
            for (int i = 0; i < first.length; i++) {
                byte firstByte = first[i];
                byte secondByte = second[i];
                if (firstByte != secondByte) {
                    // Bytes compare as signed values, so (byte) 0x80, which is -128, sorts before
                    // 0x01; the difference stays within -255 to 255 and cannot overflow.
                    return firstByte - secondByte;
                }
            }
            return 0;
        }
        return first.length - second.length;
    }
}
