// Stand-in for the Seiko (SII) thermal printer SDK's callback.BaseCallbackThread (package
// com.brilavik.sdk.thermalprinter; vendor SDK, not available): the thread that reads the status
// bytes a printer sends. Received bytes go into a ring buffer (receive); the reader takes what
// was written since its read position. The thread runs until stopRunning.
package com.brilavik.sdk.thermalprinter.callback;

public abstract class BaseCallbackThread extends Thread {
    private static final int RING_SIZE = 4096;

    protected volatile boolean mIsNextData = false;
    protected RingBuffer mRingBuffer = new RingBuffer(RING_SIZE);
    // 4 bytes: the big-endian count of bytes read so far
    protected byte[] mRingBuffer_readPosition = new byte[4];
    private volatile boolean mActive = true;

    /** Bytes received from the printer. */
    public void receive(byte[] data) {
        mRingBuffer.write(data);
        mIsNextData = true;
    }

    public boolean isActive() {
        return mActive;
    }

    public void stopRunning() {
        mActive = false;
    }

    public static class RingBuffer {
        private final byte[] mBuffer;
        private long mWritten = 0;

        public RingBuffer(int size) {
            mBuffer = new byte[size];
        }

        public synchronized void write(byte[] data) {
            for (byte b : data) {
                mBuffer[(int) (mWritten % mBuffer.length)] = b;
                mWritten++;
            }
        }

        /**
         * Returns the new read position (same length as readPosition) followed by the bytes
         * written since readPosition; bytes already overwritten are skipped.
         */
        public synchronized byte[] read(byte[] readPosition) {
            long position = 0;
            for (byte b : readPosition) {
                position = (position << 8) | (b & 0xff);
            }
            position = Math.max(position, mWritten - mBuffer.length);
            int count = (int) (mWritten - position);
            byte[] out = new byte[readPosition.length + count];
            long next = mWritten;
            for (int i = readPosition.length - 1; i >= 0; i--) {
                out[i] = (byte) next;
                next >>= 8;
            }
            for (int i = 0; i < count; i++) {
                out[readPosition.length + i] = mBuffer[(int) ((position + i) % mBuffer.length)];
            }
            return out;
        }
    }
}
