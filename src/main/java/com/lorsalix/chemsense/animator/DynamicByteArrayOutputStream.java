package com.lorsalix.chemsense.animator;

import com.lorsalix.chemsense.util.DebugUtils;

import java.io.OutputStream;

/**
 * An output stream that writes into a caller-supplied byte array, so one buffer
 * can be reused for many images. When the array is full a larger one (twice the
 * size, or more if needed) replaces it.
 */
public class DynamicByteArrayOutputStream extends OutputStream {

    private byte[] mBuffer;

    private int mUsed;

    /**
     * @param buffer the array written into first
     */
    public DynamicByteArrayOutputStream( byte[] buffer ) {
        mBuffer = buffer;
        mUsed = 0;
    }

    public void write( int b ) {
        ensureCapacity( mUsed + 1 );
        mBuffer[mUsed++] = (byte) b;
    }

    public void write( byte[] b, int off, int len ) {
        ensureCapacity( mUsed + len );
        System.arraycopy( b, off, mBuffer, mUsed, len );
        mUsed += len;
    }

    /**
     * @return the number of bytes written
     */
    public int getUsed() {
        return mUsed;
    }

    /**
     * @return the array written into; its first {@link #getUsed()} bytes hold the data
     */
    public byte[] getByteArray() {
        return mBuffer;
    }

    private void ensureCapacity( int needed ) {
        if (needed > mBuffer.length) {
            byte[] bigger = new byte[Math.max( needed, mBuffer.length * 2 )];
            System.arraycopy( mBuffer, 0, bigger, 0, mUsed );
            DebugUtils.println( "Growing byte array from " + mBuffer.length + " to " + bigger.length, 3 );
            mBuffer = bigger;
        }
    }
}
