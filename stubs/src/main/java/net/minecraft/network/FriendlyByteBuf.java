// Stand-in for Minecraft 1.20.1's net.minecraft.network.FriendlyByteBuf (host stand-in, see README).
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;
import io.netty.buffer.Unpooled;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** netty's ByteBuf with the game's helpers; every ByteBuf method goes to the wrapped buffer. */
public class FriendlyByteBuf extends ByteBuf {
    private static final int MAX_STRING_LENGTH = 32767;
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    /** Host-only: a new growing heap buffer. */
    public FriendlyByteBuf() { this(Unpooled.buffer()); }

    /** getVarIntSize */
    public static int m_130053_(int value) {
        for (int i = 1; i < 5; i++) if ((value & -1 << i * 7) == 0) return i;
        return 5;
    }

    /** writeVarInt */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & -128) != 0) {
            writeByte(value & 127 | 128);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    /** readVarInt */
    public int m_130242_() {
        int value = 0, size = 0;
        byte b;
        do {
            b = readByte();
            value |= (b & 127) << size++ * 7;
            if (size > 5) throw new RuntimeException("VarInt too big");
        } while ((b & 128) == 128);
        return value;
    }

    /** writeVarLong */
    public FriendlyByteBuf m_130103_(long value) {
        while ((value & -128L) != 0L) {
            writeByte((int) (value & 127L) | 128);
            value >>>= 7;
        }
        writeByte((int) value);
        return this;
    }

    /** readVarLong */
    public long m_130258_() {
        long value = 0L;
        int size = 0;
        byte b;
        do {
            b = readByte();
            value |= (long) (b & 127) << size++ * 7;
            if (size > 10) throw new RuntimeException("VarLong too big");
        } while ((b & 128) == 128);
        return value;
    }

    /** writeBlockPos (as a long) */
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        writeLong(pos.m_121878_());
        return this;
    }

    /** readBlockPos */
    public BlockPos m_130135_() { return BlockPos.m_122022_(readLong()); }

    /** writeUtf(String) */
    public FriendlyByteBuf m_130070_(String s) { return m_130072_(s, MAX_STRING_LENGTH); }

    /** writeUtf(String, int maxLength) */
    public FriendlyByteBuf m_130072_(String s, int maxLength) {
        if (s.length() > maxLength) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxLength * 3) throw new IllegalArgumentException("String too big (was " + bytes.length + " bytes encoded, max " + maxLength * 3 + ")");
        m_130130_(bytes.length);
        writeBytes(bytes);
        return this;
    }

    /** readUtf() */
    public String m_130277_() { return m_130136_(MAX_STRING_LENGTH); }

    /** readUtf(int maxLength) */
    public String m_130136_(int maxLength) {
        int len = m_130242_();
        if (len > maxLength * 3) throw new IllegalArgumentException("The received encoded string buffer length is longer than maximum allowed (" + len + " > " + maxLength * 3 + ")");
        if (len < 0) throw new IllegalArgumentException("The received encoded string buffer length is less than zero! Weird string!");
        String s = toString(readerIndex(), len, StandardCharsets.UTF_8);
        readerIndex(readerIndex() + len);
        if (s.length() > maxLength) throw new IllegalArgumentException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    /** writeByteArray (VarInt length + bytes) */
    public FriendlyByteBuf m_130087_(byte[] bytes) {
        m_130130_(bytes.length);
        writeBytes(bytes);
        return this;
    }

    /** readByteArray() */
    public byte[] m_130052_() { return m_130101_(readableBytes()); }

    /** readByteArray(int maxLength) */
    public byte[] m_130101_(int maxLength) {
        int len = m_130242_();
        if (len > maxLength) throw new RuntimeException("ByteArray with size " + len + " is bigger than allowed " + maxLength);
        byte[] bytes = new byte[len];
        readBytes(bytes);
        return bytes;
    }

    /** writeResourceLocation */
    public FriendlyByteBuf m_130085_(ResourceLocation id) { return m_130070_(id.toString()); }

    /** readResourceLocation */
    public ResourceLocation m_130281_() { return new ResourceLocation(m_130136_(MAX_STRING_LENGTH)); }

    /** writeEnum */
    public FriendlyByteBuf m_130068_(Enum<?> e) { return m_130130_(e.ordinal()); }

    /** readEnum */
    public <T extends Enum<T>> T m_130066_(Class<T> type) { return type.getEnumConstants()[m_130242_()]; }

    /** writeUUID */
    public FriendlyByteBuf m_130077_(UUID u) {
        writeLong(u.getMostSignificantBits());
        writeLong(u.getLeastSignificantBits());
        return this;
    }

    /** readUUID */
    public UUID m_130259_() { return new UUID(readLong(), readLong()); }

    /** writeComponent (JSON text) */
    public FriendlyByteBuf m_130083_(Component c) { return m_130072_(Component.Serializer.m_130703_(c), 262144); }

    /** readComponent */
    public Component m_130238_() { return Component.Serializer.m_130701_(m_130136_(262144)); }

    /** Host-only: the wrapped buffer. */
    public ByteBuf unwrapSource() { return source; }

    @Override public int capacity() { return source.capacity(); }
    @Override public ByteBuf capacity(int p0) { ByteBuf r = source.capacity(p0); return r == source ? this : r; }
    @Override public int maxCapacity() { return source.maxCapacity(); }
    @Override public ByteBufAllocator alloc() { return source.alloc(); }
    @Override public java.nio.ByteOrder order() { return source.order(); }
    @Override public ByteBuf order(java.nio.ByteOrder p0) { ByteBuf r = source.order(p0); return r == source ? this : r; }
    @Override public ByteBuf unwrap() { ByteBuf r = source.unwrap(); return r == source ? this : r; }
    @Override public boolean isDirect() { return source.isDirect(); }
    @Override public boolean isReadOnly() { return source.isReadOnly(); }
    @Override public ByteBuf asReadOnly() { ByteBuf r = source.asReadOnly(); return r == source ? this : r; }
    @Override public int readerIndex() { return source.readerIndex(); }
    @Override public ByteBuf readerIndex(int p0) { ByteBuf r = source.readerIndex(p0); return r == source ? this : r; }
    @Override public int writerIndex() { return source.writerIndex(); }
    @Override public ByteBuf writerIndex(int p0) { ByteBuf r = source.writerIndex(p0); return r == source ? this : r; }
    @Override public ByteBuf setIndex(int p0, int p1) { ByteBuf r = source.setIndex(p0, p1); return r == source ? this : r; }
    @Override public int readableBytes() { return source.readableBytes(); }
    @Override public int writableBytes() { return source.writableBytes(); }
    @Override public int maxWritableBytes() { return source.maxWritableBytes(); }
    @Override public boolean isReadable() { return source.isReadable(); }
    @Override public boolean isReadable(int p0) { return source.isReadable(p0); }
    @Override public boolean isWritable() { return source.isWritable(); }
    @Override public boolean isWritable(int p0) { return source.isWritable(p0); }
    @Override public ByteBuf clear() { ByteBuf r = source.clear(); return r == source ? this : r; }
    @Override public ByteBuf markReaderIndex() { ByteBuf r = source.markReaderIndex(); return r == source ? this : r; }
    @Override public ByteBuf resetReaderIndex() { ByteBuf r = source.resetReaderIndex(); return r == source ? this : r; }
    @Override public ByteBuf markWriterIndex() { ByteBuf r = source.markWriterIndex(); return r == source ? this : r; }
    @Override public ByteBuf resetWriterIndex() { ByteBuf r = source.resetWriterIndex(); return r == source ? this : r; }
    @Override public ByteBuf discardReadBytes() { ByteBuf r = source.discardReadBytes(); return r == source ? this : r; }
    @Override public ByteBuf discardSomeReadBytes() { ByteBuf r = source.discardSomeReadBytes(); return r == source ? this : r; }
    @Override public ByteBuf ensureWritable(int p0) { ByteBuf r = source.ensureWritable(p0); return r == source ? this : r; }
    @Override public int ensureWritable(int p0, boolean p1) { return source.ensureWritable(p0, p1); }
    @Override public boolean getBoolean(int p0) { return source.getBoolean(p0); }
    @Override public byte getByte(int p0) { return source.getByte(p0); }
    @Override public short getUnsignedByte(int p0) { return source.getUnsignedByte(p0); }
    @Override public short getShort(int p0) { return source.getShort(p0); }
    @Override public short getShortLE(int p0) { return source.getShortLE(p0); }
    @Override public int getUnsignedShort(int p0) { return source.getUnsignedShort(p0); }
    @Override public int getUnsignedShortLE(int p0) { return source.getUnsignedShortLE(p0); }
    @Override public int getMedium(int p0) { return source.getMedium(p0); }
    @Override public int getMediumLE(int p0) { return source.getMediumLE(p0); }
    @Override public int getUnsignedMedium(int p0) { return source.getUnsignedMedium(p0); }
    @Override public int getUnsignedMediumLE(int p0) { return source.getUnsignedMediumLE(p0); }
    @Override public int getInt(int p0) { return source.getInt(p0); }
    @Override public int getIntLE(int p0) { return source.getIntLE(p0); }
    @Override public long getUnsignedInt(int p0) { return source.getUnsignedInt(p0); }
    @Override public long getUnsignedIntLE(int p0) { return source.getUnsignedIntLE(p0); }
    @Override public long getLong(int p0) { return source.getLong(p0); }
    @Override public long getLongLE(int p0) { return source.getLongLE(p0); }
    @Override public char getChar(int p0) { return source.getChar(p0); }
    @Override public float getFloat(int p0) { return source.getFloat(p0); }
    @Override public double getDouble(int p0) { return source.getDouble(p0); }
    @Override public ByteBuf getBytes(int p0, ByteBuf p1) { ByteBuf r = source.getBytes(p0, p1); return r == source ? this : r; }
    @Override public ByteBuf getBytes(int p0, ByteBuf p1, int p2) { ByteBuf r = source.getBytes(p0, p1, p2); return r == source ? this : r; }
    @Override public ByteBuf getBytes(int p0, ByteBuf p1, int p2, int p3) { ByteBuf r = source.getBytes(p0, p1, p2, p3); return r == source ? this : r; }
    @Override public ByteBuf getBytes(int p0, byte[] p1) { ByteBuf r = source.getBytes(p0, p1); return r == source ? this : r; }
    @Override public ByteBuf getBytes(int p0, byte[] p1, int p2, int p3) { ByteBuf r = source.getBytes(p0, p1, p2, p3); return r == source ? this : r; }
    @Override public ByteBuf getBytes(int p0, java.nio.ByteBuffer p1) { ByteBuf r = source.getBytes(p0, p1); return r == source ? this : r; }
    @Override public ByteBuf getBytes(int p0, java.io.OutputStream p1, int p2) throws java.io.IOException { ByteBuf r = source.getBytes(p0, p1, p2); return r == source ? this : r; }
    @Override public int getBytes(int p0, java.nio.channels.GatheringByteChannel p1, int p2) throws java.io.IOException { return source.getBytes(p0, p1, p2); }
    @Override public int getBytes(int p0, java.nio.channels.FileChannel p1, long p2, int p3) throws java.io.IOException { return source.getBytes(p0, p1, p2, p3); }
    @Override public CharSequence getCharSequence(int p0, int p1, java.nio.charset.Charset p2) { return source.getCharSequence(p0, p1, p2); }
    @Override public ByteBuf setBoolean(int p0, boolean p1) { ByteBuf r = source.setBoolean(p0, p1); return r == source ? this : r; }
    @Override public ByteBuf setByte(int p0, int p1) { ByteBuf r = source.setByte(p0, p1); return r == source ? this : r; }
    @Override public ByteBuf setShort(int p0, int p1) { ByteBuf r = source.setShort(p0, p1); return r == source ? this : r; }
    @Override public ByteBuf setShortLE(int p0, int p1) { ByteBuf r = source.setShortLE(p0, p1); return r == source ? this : r; }
    @Override public ByteBuf setMedium(int p0, int p1) { ByteBuf r = source.setMedium(p0, p1); return r == source ? this : r; }
    @Override public ByteBuf setMediumLE(int p0, int p1) { ByteBuf r = source.setMediumLE(p0, p1); return r == source ? this : r; }
    @Override public ByteBuf setInt(int p0, int p1) { ByteBuf r = source.setInt(p0, p1); return r == source ? this : r; }
    @Override public ByteBuf setIntLE(int p0, int p1) { ByteBuf r = source.setIntLE(p0, p1); return r == source ? this : r; }
    @Override public ByteBuf setLong(int p0, long p1) { ByteBuf r = source.setLong(p0, p1); return r == source ? this : r; }
    @Override public ByteBuf setLongLE(int p0, long p1) { ByteBuf r = source.setLongLE(p0, p1); return r == source ? this : r; }
    @Override public ByteBuf setChar(int p0, int p1) { ByteBuf r = source.setChar(p0, p1); return r == source ? this : r; }
    @Override public ByteBuf setFloat(int p0, float p1) { ByteBuf r = source.setFloat(p0, p1); return r == source ? this : r; }
    @Override public ByteBuf setDouble(int p0, double p1) { ByteBuf r = source.setDouble(p0, p1); return r == source ? this : r; }
    @Override public ByteBuf setBytes(int p0, ByteBuf p1) { ByteBuf r = source.setBytes(p0, p1); return r == source ? this : r; }
    @Override public ByteBuf setBytes(int p0, ByteBuf p1, int p2) { ByteBuf r = source.setBytes(p0, p1, p2); return r == source ? this : r; }
    @Override public ByteBuf setBytes(int p0, ByteBuf p1, int p2, int p3) { ByteBuf r = source.setBytes(p0, p1, p2, p3); return r == source ? this : r; }
    @Override public ByteBuf setBytes(int p0, byte[] p1) { ByteBuf r = source.setBytes(p0, p1); return r == source ? this : r; }
    @Override public ByteBuf setBytes(int p0, byte[] p1, int p2, int p3) { ByteBuf r = source.setBytes(p0, p1, p2, p3); return r == source ? this : r; }
    @Override public ByteBuf setBytes(int p0, java.nio.ByteBuffer p1) { ByteBuf r = source.setBytes(p0, p1); return r == source ? this : r; }
    @Override public int setBytes(int p0, java.io.InputStream p1, int p2) throws java.io.IOException { return source.setBytes(p0, p1, p2); }
    @Override public int setBytes(int p0, java.nio.channels.ScatteringByteChannel p1, int p2) throws java.io.IOException { return source.setBytes(p0, p1, p2); }
    @Override public int setBytes(int p0, java.nio.channels.FileChannel p1, long p2, int p3) throws java.io.IOException { return source.setBytes(p0, p1, p2, p3); }
    @Override public ByteBuf setZero(int p0, int p1) { ByteBuf r = source.setZero(p0, p1); return r == source ? this : r; }
    @Override public int setCharSequence(int p0, CharSequence p1, java.nio.charset.Charset p2) { return source.setCharSequence(p0, p1, p2); }
    @Override public boolean readBoolean() { return source.readBoolean(); }
    @Override public byte readByte() { return source.readByte(); }
    @Override public short readUnsignedByte() { return source.readUnsignedByte(); }
    @Override public short readShort() { return source.readShort(); }
    @Override public short readShortLE() { return source.readShortLE(); }
    @Override public int readUnsignedShort() { return source.readUnsignedShort(); }
    @Override public int readUnsignedShortLE() { return source.readUnsignedShortLE(); }
    @Override public int readMedium() { return source.readMedium(); }
    @Override public int readMediumLE() { return source.readMediumLE(); }
    @Override public int readUnsignedMedium() { return source.readUnsignedMedium(); }
    @Override public int readUnsignedMediumLE() { return source.readUnsignedMediumLE(); }
    @Override public int readInt() { return source.readInt(); }
    @Override public int readIntLE() { return source.readIntLE(); }
    @Override public long readUnsignedInt() { return source.readUnsignedInt(); }
    @Override public long readUnsignedIntLE() { return source.readUnsignedIntLE(); }
    @Override public long readLong() { return source.readLong(); }
    @Override public long readLongLE() { return source.readLongLE(); }
    @Override public char readChar() { return source.readChar(); }
    @Override public float readFloat() { return source.readFloat(); }
    @Override public double readDouble() { return source.readDouble(); }
    @Override public ByteBuf readBytes(int p0) { ByteBuf r = source.readBytes(p0); return r == source ? this : r; }
    @Override public ByteBuf readSlice(int p0) { ByteBuf r = source.readSlice(p0); return r == source ? this : r; }
    @Override public ByteBuf readRetainedSlice(int p0) { ByteBuf r = source.readRetainedSlice(p0); return r == source ? this : r; }
    @Override public ByteBuf readBytes(ByteBuf p0) { ByteBuf r = source.readBytes(p0); return r == source ? this : r; }
    @Override public ByteBuf readBytes(ByteBuf p0, int p1) { ByteBuf r = source.readBytes(p0, p1); return r == source ? this : r; }
    @Override public ByteBuf readBytes(ByteBuf p0, int p1, int p2) { ByteBuf r = source.readBytes(p0, p1, p2); return r == source ? this : r; }
    @Override public ByteBuf readBytes(byte[] p0) { ByteBuf r = source.readBytes(p0); return r == source ? this : r; }
    @Override public ByteBuf readBytes(byte[] p0, int p1, int p2) { ByteBuf r = source.readBytes(p0, p1, p2); return r == source ? this : r; }
    @Override public ByteBuf readBytes(java.nio.ByteBuffer p0) { ByteBuf r = source.readBytes(p0); return r == source ? this : r; }
    @Override public ByteBuf readBytes(java.io.OutputStream p0, int p1) throws java.io.IOException { ByteBuf r = source.readBytes(p0, p1); return r == source ? this : r; }
    @Override public int readBytes(java.nio.channels.GatheringByteChannel p0, int p1) throws java.io.IOException { return source.readBytes(p0, p1); }
    @Override public CharSequence readCharSequence(int p0, java.nio.charset.Charset p1) { return source.readCharSequence(p0, p1); }
    @Override public int readBytes(java.nio.channels.FileChannel p0, long p1, int p2) throws java.io.IOException { return source.readBytes(p0, p1, p2); }
    @Override public ByteBuf skipBytes(int p0) { ByteBuf r = source.skipBytes(p0); return r == source ? this : r; }
    @Override public ByteBuf writeBoolean(boolean p0) { ByteBuf r = source.writeBoolean(p0); return r == source ? this : r; }
    @Override public ByteBuf writeByte(int p0) { ByteBuf r = source.writeByte(p0); return r == source ? this : r; }
    @Override public ByteBuf writeShort(int p0) { ByteBuf r = source.writeShort(p0); return r == source ? this : r; }
    @Override public ByteBuf writeShortLE(int p0) { ByteBuf r = source.writeShortLE(p0); return r == source ? this : r; }
    @Override public ByteBuf writeMedium(int p0) { ByteBuf r = source.writeMedium(p0); return r == source ? this : r; }
    @Override public ByteBuf writeMediumLE(int p0) { ByteBuf r = source.writeMediumLE(p0); return r == source ? this : r; }
    @Override public ByteBuf writeInt(int p0) { ByteBuf r = source.writeInt(p0); return r == source ? this : r; }
    @Override public ByteBuf writeIntLE(int p0) { ByteBuf r = source.writeIntLE(p0); return r == source ? this : r; }
    @Override public ByteBuf writeLong(long p0) { ByteBuf r = source.writeLong(p0); return r == source ? this : r; }
    @Override public ByteBuf writeLongLE(long p0) { ByteBuf r = source.writeLongLE(p0); return r == source ? this : r; }
    @Override public ByteBuf writeChar(int p0) { ByteBuf r = source.writeChar(p0); return r == source ? this : r; }
    @Override public ByteBuf writeFloat(float p0) { ByteBuf r = source.writeFloat(p0); return r == source ? this : r; }
    @Override public ByteBuf writeDouble(double p0) { ByteBuf r = source.writeDouble(p0); return r == source ? this : r; }
    @Override public ByteBuf writeBytes(ByteBuf p0) { ByteBuf r = source.writeBytes(p0); return r == source ? this : r; }
    @Override public ByteBuf writeBytes(ByteBuf p0, int p1) { ByteBuf r = source.writeBytes(p0, p1); return r == source ? this : r; }
    @Override public ByteBuf writeBytes(ByteBuf p0, int p1, int p2) { ByteBuf r = source.writeBytes(p0, p1, p2); return r == source ? this : r; }
    @Override public ByteBuf writeBytes(byte[] p0) { ByteBuf r = source.writeBytes(p0); return r == source ? this : r; }
    @Override public ByteBuf writeBytes(byte[] p0, int p1, int p2) { ByteBuf r = source.writeBytes(p0, p1, p2); return r == source ? this : r; }
    @Override public ByteBuf writeBytes(java.nio.ByteBuffer p0) { ByteBuf r = source.writeBytes(p0); return r == source ? this : r; }
    @Override public int writeBytes(java.io.InputStream p0, int p1) throws java.io.IOException { return source.writeBytes(p0, p1); }
    @Override public int writeBytes(java.nio.channels.ScatteringByteChannel p0, int p1) throws java.io.IOException { return source.writeBytes(p0, p1); }
    @Override public int writeBytes(java.nio.channels.FileChannel p0, long p1, int p2) throws java.io.IOException { return source.writeBytes(p0, p1, p2); }
    @Override public ByteBuf writeZero(int p0) { ByteBuf r = source.writeZero(p0); return r == source ? this : r; }
    @Override public int writeCharSequence(CharSequence p0, java.nio.charset.Charset p1) { return source.writeCharSequence(p0, p1); }
    @Override public int indexOf(int p0, int p1, byte p2) { return source.indexOf(p0, p1, p2); }
    @Override public int bytesBefore(byte p0) { return source.bytesBefore(p0); }
    @Override public int bytesBefore(int p0, byte p1) { return source.bytesBefore(p0, p1); }
    @Override public int bytesBefore(int p0, int p1, byte p2) { return source.bytesBefore(p0, p1, p2); }
    @Override public int forEachByte(io.netty.util.ByteProcessor p0) { return source.forEachByte(p0); }
    @Override public int forEachByte(int p0, int p1, io.netty.util.ByteProcessor p2) { return source.forEachByte(p0, p1, p2); }
    @Override public int forEachByteDesc(io.netty.util.ByteProcessor p0) { return source.forEachByteDesc(p0); }
    @Override public int forEachByteDesc(int p0, int p1, io.netty.util.ByteProcessor p2) { return source.forEachByteDesc(p0, p1, p2); }
    @Override public ByteBuf copy() { ByteBuf r = source.copy(); return r == source ? this : r; }
    @Override public ByteBuf copy(int p0, int p1) { ByteBuf r = source.copy(p0, p1); return r == source ? this : r; }
    @Override public ByteBuf slice() { ByteBuf r = source.slice(); return r == source ? this : r; }
    @Override public ByteBuf retainedSlice() { ByteBuf r = source.retainedSlice(); return r == source ? this : r; }
    @Override public ByteBuf slice(int p0, int p1) { ByteBuf r = source.slice(p0, p1); return r == source ? this : r; }
    @Override public ByteBuf retainedSlice(int p0, int p1) { ByteBuf r = source.retainedSlice(p0, p1); return r == source ? this : r; }
    @Override public ByteBuf duplicate() { ByteBuf r = source.duplicate(); return r == source ? this : r; }
    @Override public ByteBuf retainedDuplicate() { ByteBuf r = source.retainedDuplicate(); return r == source ? this : r; }
    @Override public int nioBufferCount() { return source.nioBufferCount(); }
    @Override public java.nio.ByteBuffer nioBuffer() { return source.nioBuffer(); }
    @Override public java.nio.ByteBuffer nioBuffer(int p0, int p1) { return source.nioBuffer(p0, p1); }
    @Override public java.nio.ByteBuffer internalNioBuffer(int p0, int p1) { return source.internalNioBuffer(p0, p1); }
    @Override public java.nio.ByteBuffer[] nioBuffers() { return source.nioBuffers(); }
    @Override public java.nio.ByteBuffer[] nioBuffers(int p0, int p1) { return source.nioBuffers(p0, p1); }
    @Override public boolean hasArray() { return source.hasArray(); }
    @Override public byte[] array() { return source.array(); }
    @Override public int arrayOffset() { return source.arrayOffset(); }
    @Override public boolean hasMemoryAddress() { return source.hasMemoryAddress(); }
    @Override public long memoryAddress() { return source.memoryAddress(); }
    @Override public String toString(java.nio.charset.Charset p0) { return source.toString(p0); }
    @Override public String toString(int p0, int p1, java.nio.charset.Charset p2) { return source.toString(p0, p1, p2); }
    @Override public int hashCode() { return source.hashCode(); }
    @Override public boolean equals(Object p0) { return source.equals(p0); }
    @Override public int compareTo(ByteBuf p0) { return source.compareTo(p0); }
    @Override public String toString() { return source.toString(); }
    @Override public ByteBuf retain(int p0) { ByteBuf r = source.retain(p0); return r == source ? this : r; }
    @Override public ByteBuf retain() { ByteBuf r = source.retain(); return r == source ? this : r; }
    @Override public ByteBuf touch() { ByteBuf r = source.touch(); return r == source ? this : r; }
    @Override public ByteBuf touch(Object p0) { ByteBuf r = source.touch(p0); return r == source ? this : r; }
    @Override public int refCnt() { return source.refCnt(); }
    @Override public boolean release() { return source.release(); }
    @Override public boolean release(int p0) { return source.release(p0); }
}
