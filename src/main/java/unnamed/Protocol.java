/*
 * Declares the abstract encoding operations that a concrete protocol implements over its
 * transport. These are begin and end markers for structs, maps, lists and sets, field markers, and
 * integer, string, binary and other scalar values, in read or write form. Subclasses supply every
 * operation. This class only holds the transport and two overridable defaults.
 */
package unnamed;

import net.rpc.core.RpcException;
import app.error.CodedException;
import net.rpc.core.io.ReadException;

import java.nio.ByteBuffer;

public abstract class Protocol {
    /**
     * The ByteSource given to the constructor; it is not final, so it can be replaced afterwards.
     */
    public ByteSource transport;

    public Protocol(ByteSource byteSource) {
        this.transport = byteSource;
    }

    public abstract void writeMapBegin(MapMeta meta) throws CodedException;
    public abstract void writeStructBegin(Placeholder struct);
    public abstract void writeListBegin(ByteCount list) throws CodedException;
    public abstract void writeSetBegin(SetMeta set) throws CodedException;
    public abstract void writeFieldStop() throws CodedException;
    public abstract void writeStructEnd();
    public abstract void writeSetEnd();
    public abstract void writeMapEnd();
    public abstract void writeFieldEnd();
    public abstract void writeListEnd();
    public abstract void writeString(String value) throws RpcException;
    public abstract void writeBinary(ByteBuffer buffer) throws CodedException;
    public abstract void writeI64(long value) throws CodedException;
    public abstract void writeI32(int value) throws CodedException;
    public abstract void writeI16(short value) throws CodedException;
    public abstract Placeholder readStructBegin();
    public abstract void readSetEnd();
    public abstract MapMeta readMapBegin() throws ReadException, CodedException;
    public abstract void readStructEnd();
    public abstract void readMapEnd();
    public abstract SetMeta readSetBegin() throws ReadException, CodedException;
    public abstract void readListEnd();
    public abstract ByteCount readListBegin() throws ReadException, CodedException;
    public abstract ByteIntPair readFieldBegin() throws ReadException, CodedException;
    public abstract String readString() throws RpcException;
    public abstract ByteBuffer readBinary() throws ReadException, CodedException;
    public abstract long readI64() throws ReadException, CodedException;
    public abstract double readDouble() throws ReadException, CodedException;
    public abstract int readI32() throws ReadException, CodedException;
    public abstract short readI16() throws ReadException, CodedException;
    public abstract boolean readBool() throws ReadException, CodedException;
    public abstract byte readByte() throws ReadException, CodedException;

    /**
     * Does nothing by default; a subclass that keeps state between calls can override it.
     */
    public void reset() {
    }

    /**
     * Defaults to BaseAdapterItem.class as the Scheme type; a subclass overrides this to report
     * another.
     */
    public Class<? extends Scheme> getSchemeClass() {
        return BaseAdapterItem.class;
    }
}
