package unnamed;

/**
 * Answers one request of the local HTTP server; the sender holds the request and writes the
 * response to its connection.
 */
public interface RequestListener {
    void handleRequest(RangeResponseSender sender);
}
