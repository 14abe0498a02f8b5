package com.zhy.http.okhttp.request;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Okio;
import okio.Sink;

/**
 * Wraps another body so each write into the sink reports a running byte total to the listener.
 * Every other call is passed straight to the delegate.
 */
public class CountingRequestBody extends RequestBody {
    protected CountingSink countingSink;
    protected RequestBody delegate;
    protected ProgressListener listener;

    public interface ProgressListener {
        void onProgress(long bytesWritten, long contentLength);
    }

    public CountingRequestBody(RequestBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override // okhttp3.RequestBody
    public MediaType contentType() {
        return this.delegate.contentType();
    }

    @Override // okhttp3.RequestBody
    public long contentLength() {
        // If the delegate's contentLength() throws IOException, this returns -1, so the listener's
        // contentLength can arrive as -1.
        try {
            return this.delegate.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
            return -1L;
        }
    }

    @Override // okhttp3.RequestBody
    public void writeTo(okio.BufferedSink sink) throws IOException {
        // A new counting sink is made on every writeTo(sink) call, so the byte count restarts at 0 if
        // the body is written again.
        this.countingSink = new CountingSink(sink);
        okio.BufferedSink bufferedSink = Okio.buffer(this.countingSink);
        this.delegate.writeTo(bufferedSink);
        // Flushing pushes the buffered bytes through the counting sink, so progress is reported
        // before this returns.
        bufferedSink.flush();
    }

    protected final class CountingSink extends okio.ForwardingSink {
        private long bytesWritten = 0L;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        // reports the running byte count after every write
        @Override // okio.ForwardingSink, okio.Sink
        public void write(okio.Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            this.bytesWritten += byteCount;
            // The report comes only after super.write succeeds, so a write that throws reports
            // nothing. contentLength() is queried again on every report.
            CountingRequestBody.this.listener.onProgress(this.bytesWritten, CountingRequestBody.this.contentLength());
        }
    }
}
