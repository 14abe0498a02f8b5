package com.zhy.http.okhttp.d;

import java.io.IOException;

import okhttp3.aa;
import okhttp3.v;

import okio.k;
import okio.p;

/**
 * Wraps another body so each write into the sink reports a running byte total to the listener.
 * Every other call is passed straight to the delegate.
 */
public class CountingRequestBody extends aa {
    protected CountingSink countingSink;
    protected aa delegate;
    protected ProgressListener listener;

    public interface ProgressListener {
        void onProgress(long bytesWritten, long contentLength);
    }

    public CountingRequestBody(aa delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override // okhttp3.aa
    public v b() {
        return this.delegate.b();
    }

    @Override // okhttp3.aa
    public long a() {
        // If the delegate's a() throws IOException, this returns -1, so the listener's
        // contentLength can arrive as -1.
        try {
            return this.delegate.a();
        } catch (IOException e) {
            e.printStackTrace();
            return -1L;
        }
    }

    @Override // okhttp3.aa
    public void a(okio.d_2 sink) throws IOException {
        // A new counting sink is made on every a(sink) call, so the byte count restarts at 0 if
        // the body is written again.
        this.countingSink = new CountingSink(sink);
        okio.d_2 bufferedSink = k.a(this.countingSink);
        this.delegate.a(bufferedSink);
        // Flushing pushes the buffered bytes through the counting sink, so progress is reported
        // before this returns.
        bufferedSink.flush();
    }

    protected final class CountingSink extends okio.f {
        private long bytesWritten = 0L;

        public CountingSink(p delegate) {
            super(delegate);
        }

        // reports the running byte count after every write
        @Override // okio.f, okio.p
        public void a_(okio.c_2 source, long byteCount) throws IOException {
            super.a_(source, byteCount);
            this.bytesWritten += byteCount;
            // The report comes only after super.a_ succeeds, so a write that throws reports
            // nothing. a() is queried again on every report.
            CountingRequestBody.this.listener.onProgress(this.bytesWritten, CountingRequestBody.this.a());
        }
    }
}
