/*
 * Decodes printer status reports from a ring buffer on this thread and hands each changed status
 * to a listener through a single-thread executor. run() creates the executor and then loops while
 * the thread is active. Each time the inherited mIsNextData flag is set, it reads the buffer,
 * saves the leading read-position bytes, and scans the rest for 8-nibble status frames. A
 * completed frame that differs from mCurrentStatus replaces it, and a CallbackEvent is queued.
 * setCallbackObject can only queue the current status once run() has created the executor. When
 * the loop ends, the executor is shut down.
 */
package com.brilavik.sdk.thermalprinter.callback;

import android.util.Log;

import com.brilavik.sdk.thermalprinter.CallbackFunctionListener;
import com.brilavik.sdk.thermalprinter.util.ByteManager;
import com.brilavik.sdk.thermalprinter.util.LogCatUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * ステータスコールバックのスレッドクラス
 */
public class CallbackFunctionThread extends BaseCallbackThread  {
    private static final String CLASS_NAME = "CallbackFunctionThread";
    /**
     * Only when true does run() decode the bytes that follow the read position; otherwise they are
     * read and ignored.
     */
    private boolean mIsEscPos = true;
    /**
     * Integer.MIN_VALUE marks "offline / unknown". After setOffline, the next decoded frame is
     * reported as a change unless it decodes to this same value.
     */
    private int mCurrentStatus = Integer.MIN_VALUE;
    /**
     * Null until run() starts, and shut down when run() returns, so status pushes before start or
     * after stop are skipped by the check in setCallbackObject.
     */
    private ExecutorService mStatusExecutor = null;

    public static final int CALLBACK_STATUS_DATA = 0;
    protected CallbackFunctionListener mCallbackFunctionListener;

    /**
     * プリンタに応じたECSPOS設定
     *
     * @param isEscPos ESC/POSの可否。Trueの場合、ESC/POSコマンドを使用
     */
    public void setmEscPos(boolean isEscPos) {
        this.mIsEscPos = isEscPos;
    }

    /**
     * コールバックリスナーを設定
     *
     * @param listener CallbackFunctionListener: コールバック関数のリスナー
     */
    public void setCallbackObject(CallbackFunctionListener listener) {
        if (listener == null) {
            mCallbackFunctionListener = null;
        } else {
            if (listener instanceof CallbackFunctionListener) {
                mCallbackFunctionListener = listener;
                // A newly set listener at once receives the last known status, which may be
                // Integer.MIN_VALUE when offline, without waiting for the next change.
                if (mStatusExecutor != null && !mStatusExecutor.isShutdown()) {
                    mStatusExecutor.submit(new CallbackEvent(mCallbackFunctionListener, CALLBACK_STATUS_DATA, mCurrentStatus));
                }
            }
        }
    }

    /**
     * ステータスを設定します。
     *
     * @param status int形式のステータス
     */
    public void setStatus(int status) {
        LogCatUtil.debug(CLASS_NAME, LogCatUtil.methodInfo(), Log.DEBUG, "setStatus = " + status);
        // No callback is sent here. A later frame equal to this value will also not be reported,
        // because run() only reports differences.
        mCurrentStatus = status;
    }

    /**
     * ステータスをオフラインに設定します。
     */
    public void setOffline() {
        LogCatUtil.debug(CLASS_NAME, LogCatUtil.methodInfo(), Log.DEBUG, "setOffline ");
        mCurrentStatus = Integer.MIN_VALUE;
    }

    /**
     * 現在のステータスを返します。
     *
     * @return ステータス
     */
    public int getCurrentStatus() {
        return mCurrentStatus;
    }

    /**
     * スレッドの処理を定義します。
     */
    @Override
    public void run() {
        int status = 0;
        int bitmap = 0;
        int header = 0;
        int footer = 0;
        int digit = 0;

        ByteManager byteManager = new ByteManager();
        // One worker thread, so listener calls run one at a time in the order the frames were
        // decoded.
        mStatusExecutor = Executors.newFixedThreadPool(1);
        while (isActive()) {
            if (mIsNextData) {
                mIsNextData = false;

                if (null == mRingBuffer) {
                    continue;
                }

                // The read-position array is passed in and its length is used as the size of the
                // prefix in the returned data; payload bytes start right after that prefix.
                byte[] ringData = mRingBuffer.read(mRingBuffer_readPosition);
                // Data shorter than the position prefix is dropped without touching the saved
                // position.
                if (null == ringData || ringData.length < mRingBuffer_readPosition.length) {
                    continue;
                }
                System.arraycopy(ringData, 0, mRingBuffer_readPosition, 0, mRingBuffer_readPosition.length);

                // header, status and digit live outside the while loop, so a frame split across
                // two reads is still assembled.
                for (int i = mRingBuffer_readPosition.length; i < ringData.length; i++) {
                    if (mIsEscPos) {
                        // A status is sent as 8 nibbles: one 0xCx byte followed by seven 0xDx bytes
                        bitmap = byteManager.bit_AND(ringData[i], (byte) 0xF0);
                        // Any 0xCx byte starts a new frame, even in the middle of one, and its low
                        // nibble becomes bits 0-3.
                        if (bitmap == (byte) 0xC0) {
                            header = 1;
                            status = byteManager.bit_AND(ringData[i], (byte) 0x0F);
                            footer = 0;
                            digit = 0;
                            continue;
                        }

                        // Inside a frame, bytes that are not 0xDx are skipped without ending the
                        // frame.
                        if (header == 1 && footer == 0) {
                            bitmap = byteManager.bit_AND(ringData[i], (byte) 0xF0);
                            if (bitmap == (byte) 0xD0) {
                                digit++;
                                // The n-th data byte supplies bits 4n to 4n+3. For example, 0xC5
                                // then 0xD3 then six 0xD0 gives 5 + (3<<4) = 0x35. The seventh
                                // nibble is shifted by 28, so the status can be negative.
                                status += byteManager.bit_AND(ringData[i], (byte) 0x0F) << (digit * 4);
                            } else {
                                continue;
                            }

                            // Seven data nibbles plus the header nibble make 32 bits, which
                            // completes the frame.
                            if (digit == 7) {
                                footer = 1;
                            } else {
                                continue;
                            }
                        }

                        if (footer == 1) {
                            if (mCurrentStatus != status) {
                                mCurrentStatus = status;
                                LogCatUtil.debug(CLASS_NAME, LogCatUtil.methodInfo(), Log.DEBUG, "mCurrentStatus = " + status);
                                if (mCallbackFunctionListener != null) {
                                    mStatusExecutor.submit(new CallbackEvent(mCallbackFunctionListener, CALLBACK_STATUS_DATA, mCurrentStatus));
                                }
                            }

                            // Bytes after a completed frame are ignored until the next 0xCx
                            // header.
                            header = 0;
                            footer = 0;
                        }
                    }
                }
            } else {
                // Reached whenever no new data is flagged.
                stopRunning();
            }
        }
        shutdownAndAwaitTermination(mStatusExecutor);
    }

    private void shutdownAndAwaitTermination(ExecutorService pool) {
        pool.shutdown(); // Disable new tasks from being submitted
        try {
            // Wait a while for existing tasks to terminate
            if (!pool.awaitTermination(5L, TimeUnit.SECONDS)) {
                pool.shutdownNow(); // Cancel currently executing tasks
                // Wait a while for tasks to respond to being cancelled
                if (!pool.awaitTermination(10L, TimeUnit.SECONDS))
                    System.err.println("Pool did not terminate");
            }
        } catch (InterruptedException ie) {
            // (Re-)Cancel if current thread also interrupted
            pool.shutdownNow();
            // Preserve interrupt status
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Calls the listener directly on the caller's thread, locked on this thread object. Only
     * CALLBACK_STATUS_DATA has an action; other types do nothing.
     */
    public synchronized void callbackExecution(int callbackType, int currentStatus)
    {
        if(null != mCallbackFunctionListener)
        {
            switch (callbackType) {
                case CALLBACK_STATUS_DATA:
                    LogCatUtil.debug(CLASS_NAME, LogCatUtil.methodInfo(), Log.DEBUG,
                            String.format("onStatusChanged called. CurrentStatus:0x%08X", currentStatus));
                    mCallbackFunctionListener.onStatusChanged(currentStatus);
                    break;
            }
        }

    }

    /**
     * Captures the listener and the status at submit time. run() checks the captured listener for
     * null, but delivery goes to the outer field as it is when the event runs.
     */
    private class CallbackEvent implements Runnable {

        private CallbackFunctionListener mListener;
        private int mCallbackType;
        private int mStatus;

        public CallbackEvent(CallbackFunctionListener listener, int callbackType, int status) {
            mListener = listener;
            mCallbackType = callbackType;
            mStatus = status;
        }

        @Override
        public void run() {
            if (mListener != null) {
                callbackExecution(mCallbackType, mStatus);
            }
        }

        /**
         * Locked on this event object, not on the outer thread. A NullPointerException raised
         * during delivery is printed and not rethrown.
         */
        public synchronized void callbackExecution(int callbackType, int currentStatus) {
            if (mCallbackFunctionListener != null) {
                try {
                    switch (callbackType) {
                        case CALLBACK_STATUS_DATA:
                            LogCatUtil.debug(CLASS_NAME, LogCatUtil.methodInfo(), Log.DEBUG,
                                    String.format("onStatusChanged called. CurrentStatus:0x%08X", currentStatus));
                            mCallbackFunctionListener.onStatusChanged(currentStatus);
                            break;
                        default:
                            break;
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
