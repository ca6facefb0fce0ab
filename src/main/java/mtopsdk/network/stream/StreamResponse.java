/*
 * Wraps an already open InputStream as a response body, with the content type and length given by
 * the builder instead of being read from headers or the data.
 */
package mtopsdk.network.stream;

import java.io.IOException;
import java.io.InputStream;

import mtopsdk.network.domain.ResponseBody;

class StreamResponse extends ResponseBody {
    final StreamResponseBuilder owner;
    final String contentType;
    /**
     * Kept as an int and widened to long by contentLength().
     */
    final int contentLength;
    final InputStream stream;

    StreamResponse(StreamResponseBuilder owner, String contentType, int contentLength, final InputStream stream) {
        this.owner = owner;
        this.contentType = contentType;
        this.contentLength = contentLength;
        this.stream = stream;
    }

    @Override
    public String contentType() {
        return contentType;
    }

    @Override
    public InputStream byteStream() {
        // Each call hands out the same stream, so bytes read by one caller are gone for the next.
        return stream;
    }

    @Override
    public long contentLength() throws IOException {
        // Reports the value given at construction; it is never checked against the stream.
        return contentLength;
    }
}
