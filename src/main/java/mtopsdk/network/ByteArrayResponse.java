/*
 * Holds a response body fully in memory as a byte array, alongside the response header map and the
 * builder that created it; every accessor reads these fixed fields.
 */
package mtopsdk.network;

import com.taobao.tao.remotebusiness.HeaderHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import mtopsdk.network.domain.ResponseBody;

class ByteArrayResponse extends ResponseBody {
    final ResponseBuilder owner;
    final Map headers;
    final byte[] body;

    ByteArrayResponse(ResponseBuilder owner, Map headers, byte[] body) {
        this.owner = owner;
        this.headers = headers;
        this.body = body;
    }

    @Override
    public String contentType() {
        // The content type comes from the stored headers through HeaderHelper, not from the body
        // bytes.
        return HeaderHelper.getHeader(headers, "Content-Type");
    }


    @Override
    public InputStream byteStream() {
        // No stream is offered, so the content is reachable only through bytes().
        return null;
    }

    @Override
    public byte[] bytes() throws IOException {
        // Returns the stored array itself, so changes a caller makes to it show in later calls.
        return body;
    }

    @Override
    public long contentLength() throws IOException {
        // A null body reports a length of zero instead of failing.
        if (body != null) {
            return body.length;
        }
        return 0;
    }
}
