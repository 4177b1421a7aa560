package unnamed;

/**
 * An HTTP response: what the local media server sends (SmbServerThread) and what a download
 * returns (HttpRequestTask reads statusCode and the text in content).
 */
public class HttpResponse extends ServerResponse {
    public StringBuffer content;
}
