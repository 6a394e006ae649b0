/*
 * Firebase value encoder that writes a single primitive into the encoding context. Kind 0 writes
 * the object as a String and any other kind writes it as a Boolean.
 */
package unnamed;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

public final class PrimitiveValueEncoder implements ValueEncoder {
    public final int kind;

    @Override // com.google.firebase.encoders.ValueEncoder, com.google.firebase.encoders.Encoder
    public final void encode(Object obj, Object context) throws IOException {
        switch (this.kind) {
            case 0:
                ((ValueEncoderContext) context).add((String) obj);
                return;
            default:
                ((ValueEncoderContext) context).add((Boolean) obj);
                return;
        }
    }

    public PrimitiveValueEncoder(int kind) {
        this.kind = kind;
    }
}
