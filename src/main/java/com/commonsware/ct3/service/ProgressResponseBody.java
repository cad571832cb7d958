/*
 * Wraps an OkHttp response body so that every read from its source reports progress to a listener.
 * The wrapped body supplies the media type and length. source() builds a buffered source once,
 * over a forwarding source that adds up the bytes read, and returns that same instance on later
 * calls so the count keeps running.
 */
package com.commonsware.ct3.service;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * A response body whose source reports the running byte count to the listener as it is read.
 */
public class ProgressResponseBody extends ResponseBody {
  public interface Listener {
    void onProgressChange(long bytesRead, long contentLength, boolean done);
  }

  private final ResponseBody body;
  private final Listener listener;
  /**
   * Built on the first source() call and reused afterwards, so every reader of this body shares
   * one byte count.
   */
  private BufferedSource source;

  public ProgressResponseBody(ResponseBody body, Listener listener) {
    this.body=body;
    this.listener=listener;
  }

  @Override
  public MediaType contentType() {
    return(body.contentType());
  }

  @Override
  public long contentLength() {
    return(body.contentLength());
  }

  @Override
  public BufferedSource source() {
    if (source == null) {
      source=Okio.buffer(new ForwardingSource(body.source()) {
        long bytesRead=0L;

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
          long count=super.read(sink, byteCount);

          if (count != -1) {
            bytesRead+=count;
          }

          // Called on every read, including the final one that returns -1, which reports done as
          // true; contentLength is -1 when the length is unknown.
          listener.onProgressChange(bytesRead, body.contentLength(), count == -1);

          return(count);
        }
      });
    }

    return(source);
  }
}
