/*
 * Wraps another RequestBody so its bytes pass through a counting sink while OkHttp writes the
 * upload. Each write posts the running and total byte counts to a Handler on the main looper. The
 * handler turns them into a percentage for the RecoverySystem.ProgressListener. Length and content
 * type come unchanged from the wrapped body.
 */
package com.quamedex.carassistant.car.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RecoverySystem;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 上传进度获取
 */
public class ProgressRequestBody extends RequestBody {
    private RecoverySystem.ProgressListener listener;

    private RequestBody body;

    public ProgressRequestBody(RequestBody body, RecoverySystem.ProgressListener listener) {
        this.body = body;
        this.listener = listener;
        // The field has no initial value, so this test always passes and each instance gets its
        // own main-looper handler.
        if (null == handler) {
            handler = new ProgressHandler();
        }
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    private BufferedSink bufferedSink;

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Each writeTo wraps the sink it is given, with new byte counters, so a retried request
        // writes to its own sink.
        bufferedSink = Okio.buffer(wrapSink(sink));
        body.writeTo(bufferedSink);
        bufferedSink.flush();
    }


    private Sink wrapSink(BufferedSink sink) {
        return new ForwardingSink(sink) {
            long written = 0;
            long total = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The total is read on the first write; a body of unknown length reports -1.
                if (total == 0) {
                    total = contentLength();
                }
                written += byteCount;
                Message message = Message.obtain();
                message.what = 1;
                message.obj = new ProgressInfo(written, total, written == total);
                handler.sendMessage(message);
            }
        };
    }

    private ProgressHandler handler;

    class ProgressHandler extends Handler {
        public ProgressHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            int msgType = msg.what;
            switch (msgType) {
                case 1:
                    ProgressInfo pi = (ProgressInfo) msg.obj;
                    if (null != listener) {
                        // The percentage is truncated toward zero: 512 of 2048 bytes gives 25, and
                        // 2047 of 2048 gives 99.
                        listener.onProgress((int) (Double.valueOf(pi.getWritten()) / pi.getTotal() * 100));
                    }
                default:
                    break;
            }
        }
    }
}
