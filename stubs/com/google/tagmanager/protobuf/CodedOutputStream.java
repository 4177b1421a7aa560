package com.google.tagmanager.protobuf;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the protobuf writer bundled in Google Tag Manager (not served): protobuf varint
 * encoding of int32 fields, the members that unnamed.CommonUtils calls.
 */
public class CodedOutputStream {
    private final OutputStream output;

    public CodedOutputStream(OutputStream output) {
        this.output = output;
    }

    /**
     * Bytes of the value as a varint; a negative value is sign-extended to ten bytes.
     */
    public static int computeInt32SizeNoTag(int value) {
        if (value < 0) {
            return 10;
        }
        int size = 1;
        while ((value & ~0x7F) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }

    /**
     * Writes field fieldNumber (wire type 0) with the value.
     */
    public void writeInt32(int fieldNumber, int value) throws IOException {
        writeVarint(fieldNumber << 3);
        if (value >= 0) {
            writeVarint(value);
        } else {
            long bits = value;
            for (int i = 0; i < 9; i++) {
                output.write((int) ((bits & 0x7F) | 0x80));
                bits >>>= 7;
            }
            output.write((int) (bits & 0x01));
        }
    }

    private void writeVarint(int value) throws IOException {
        while ((value & ~0x7F) != 0) {
            output.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        output.write(value);
    }
}
