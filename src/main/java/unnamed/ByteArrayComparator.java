package unnamed;

import java.util.Comparator;

public final class ByteArrayComparator implements Comparator {
    // Shorter arrays sort first; arrays of equal length compare byte by byte.
    @Override // java.util.Comparator
    public final int compare(Object o, Object o1) {
        byte[] bArr = (byte[]) o;
        byte[] bArr2 = (byte[]) o1;
        if (bArr.length == bArr2.length) {
            for (int i = 0; i < bArr.length; i++) {
                byte b2 = bArr[i];
                byte b3 = bArr2[i];
                if (b2 != b3) {
                    // Bytes are signed, so 0x80 (-128) sorts before 0x01. A byte difference always
                    // fits in an int.
                    return b2 - b3;
                }
            }
            return 0;
        }
        return bArr.length - bArr2.length;
    }
}
