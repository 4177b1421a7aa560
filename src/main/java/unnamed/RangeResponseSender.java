/*
 * Writes an HTTP response to the socket output stream held in responseWriter, which must be set
 * before any send. When a byte range is requested, it sets Content-Range and status 206 and
 * narrows the length. It then writes the headers, a blank line and the body, taken from either a
 * stream or a byte array and optionally chunked. HEAD requests get headers only. Write failures
 * return false, and toString rebuilds the request text from first-line tokens.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

public class RangeResponseSender extends ResponseBase {
    public SocketStreams responseWriter = null;

    public RangeResponseSender() {
        this.version = "1.0";
    }

    /**
     * A non-empty first line yields its third token, so "GET /a HTTP/1.1" gives "HTTP/1.1";
     * otherwise the result is "HTTP/" plus version, which is "HTTP/1.0" by default.
     */
    public String getVersion() {
        boolean isExtend = this.firstLine.length() > 0;
        if (isExtend) {
            return getFirstLineToken(2);
        }
        return CommonUtils.newBuilder("HTTP/").append(this.version).toString();
    }

    public boolean sendRange(ServerResponse response) {
        SocketStreams writer = this.responseWriter;
        long contentLength = response.getContentLength();
        long rangeFrom;
        // A 416 response is never ranged, which keeps the recursive error send below from entering
        // range handling again.
        if (hasRange() && response.statusCode != 416) {
            rangeFrom = getRange()[0];
            long rangeTo = getRange()[1];
            // An end of zero or less, or at or past the length, is clamped to the last byte; with
            // length 1000 and range 200-0, the end becomes 999.
            if (rangeTo <= 0L || rangeTo >= contentLength) {
                rangeTo = contentLength - 1L;
            }
            // A start past the end is answered with an empty 416, and that send's result is
            // returned.
            if (rangeFrom > contentLength) {
                ServerResponse errorResponse = new ServerResponse();
                errorResponse.statusCode = 416;
                errorResponse.setContentLength(0L);
                return sendRange(errorResponse);
            }
            // Builds, for example, "bytes 200-999/1000"; a length of zero or less is shown as "*".
            response.setHeader("Content-Range", CommonUtils.newBuilder(CommonUtils.newBuilder(CommonUtils.newBuilder("bytes ").append(Long.toString(rangeFrom)).append("-").toString()).append(Long.toString(rangeTo)).append("/").toString()).append(contentLength > 0 ? Long.toString(contentLength) : "*").toString());
            response.statusCode = 206;
            // The body length becomes the span size, so 999 - 200 + 1 = 800 bytes.
            contentLength = rangeTo - rangeFrom + 1L;
        } else {
            rangeFrom = 0L;
        }
        String method = getFirstLineToken(0);
        // A null method counts as not HEAD; matching ignores case.
        boolean isHeadRequest = method == null ? false : method.equalsIgnoreCase("HEAD");
        InputStream in = response.contentStream;
        if (in != null) {
            try {
                response.setDate(Calendar.getInstance());
                OutputStream out = writer.output;
                // Content-Length is set before the header text is rendered, so the header carries
                // the span length.
                response.setContentLength(contentLength);
                out.write(response.getHeaderText().getBytes());
                out.write("\r\n".getBytes());
                if (isHeadRequest) {
                    out.flush();
                } else {
                    boolean chunked = response.isChunked();
                    // skip may return 0 before the stream ends, so a one-byte read is used instead
                    // to move forward or to detect the end.
                    if (0L < rangeFrom) {
                        long skipped = 0L;
                        while (skipped < rangeFrom) {
                            long n = in.skip(rangeFrom - skipped);
                            if (n <= 0L) {
                                if (in.read() < 0) {
                                    throw new IOException("Unexpected end of stream");
                                }
                                n = 1L;
                            }
                            skipped += n;
                        }
                    }
                    // Each read asks for at most 512 KiB and never more than the bytes still owed,
                    // so no more than contentLength bytes are sent; for 800 owed, the first read
                    // asks for 800.
                    byte[] buffer = new byte[524288];
                    long bufferSize = 524288;
                    int read = in.read(buffer, 0, (int) (bufferSize < contentLength ? bufferSize : contentLength));
                    long sent = 0L;
                    long toRead;
                    // Stops when a read returns zero or less, or when sent reaches contentLength.
                    for (; read > 0 && sent < contentLength; read = in.read(buffer, 0, (int) toRead)) {
                        if (chunked) {
                            // Each chunk is its size in hex, CRLF, the data, then CRLF.
                            out.write(Long.toHexString(read).getBytes());
                            out.write("\r\n".getBytes());
                        }
                        out.write(buffer, 0, read);
                        if (chunked) {
                            out.write("\r\n".getBytes());
                        }
                        sent += (long) read;
                        toRead = contentLength - sent;
                        if (bufferSize < toRead) {
                            toRead = bufferSize;
                        }
                    }
                    if (chunked) {
                        // A zero-size chunk followed by a blank line ends a chunked body.
                        out.write("0".getBytes());
                        out.write("\r\n".getBytes());
                        out.write("\r\n".getBytes());
                    }
                    out.flush();
                }
            } catch (IOException e) {
                // Bytes already written stay sent even when false is returned.
                return false;
            }
        } else {
            // For a byte-array body, the range start is used as an offset into the array.
            byte[] content = response.contentBytes;
            response.setDate(Calendar.getInstance());
            OutputStream out = writer.output;
            try {
                response.setContentLength(contentLength);
                out.write(response.getHeaderText().getBytes());
                out.write("\r\n".getBytes());
                if (isHeadRequest) {
                    out.flush();
                } else {
                    boolean chunked = response.isChunked();
                    if (chunked) {
                        out.write(Long.toHexString(contentLength).getBytes());
                        out.write("\r\n".getBytes());
                    }
                    // For the 206 example, this writes 800 bytes starting at index 200.
                    out.write(content, (int) rangeFrom, (int) contentLength);
                    if (chunked) {
                        out.write("\r\n".getBytes());
                        out.write("0".getBytes());
                        out.write("\r\n".getBytes());
                        out.write("\r\n".getBytes());
                    }
                    out.flush();
                }
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    public boolean sendBadRequest() {
        // Builds an empty 400 response and sends it through sendRange.
        ServerResponse response = new ServerResponse();
        response.statusCode = 400;
        response.setContentLength(0L);
        return sendRange(response);
    }

    @Override
    public String toString() {
        // Rebuilt as method, target and version on the first line, then the header lines, a blank
        // line and the content.
        StringBuffer buffer = new StringBuffer();
        StringBuffer headerBuffer = new StringBuffer();
        String hdr = getFirstLineToken(0) + " " + getFirstLineToken(1) + " " + getVersion() + "\r\n";
        headerBuffer.append(hdr);
        headerBuffer.append(getHeaderLines());
        buffer.append((CharSequence) headerBuffer);
        buffer.append("\r\n");
        buffer.append(getContentString());
        return buffer.toString();
    }
}
