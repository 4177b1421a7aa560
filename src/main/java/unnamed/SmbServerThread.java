package unnamed;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;

import jcifs.smb.SmbFile;

import org.cybergarage.http.HTTPServerList;

public class SmbServerThread extends Thread implements RequestListener {
	public HTTPServerList server = new HTTPServerList();
	public int port = 2222;

	@Override
	public void handleRequest(RangeResponseSender sender) {
		String uri = sender.getFirstLineToken(1);
		if (uri.startsWith("/smb")) {
			String url = uri;
			try {
				// If decoding fails the raw, still-encoded URI is used.
				url = URLDecoder.decode(uri, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String smbUrl = CommonUtils.newBuilder("smb://")
					.append(url.substring(5)).toString();
			// Everything from the first '&' is dropped from the decoded URL.
			int ampos = smbUrl.indexOf("&");
			if (ampos != -1) {
				smbUrl = smbUrl.substring(0, ampos);
			}
			InputStream inputStream = null;
			try {
				SmbFile smbFile = new SmbFile(smbUrl);
				long fileSize = smbFile.length();
				ItemInfo mi = MimeUtils.getMimeInfo(MimeUtils
						.getExtension(smbUrl));
				inputStream = smbFile.getInputStream();
				if (fileSize > 0 && mi.type == 3
						&& inputStream != null) {
					final HttpResponse res = new HttpResponse();
					res.setHeader("Content-Type", mi.label);
					res.statusCode = 200;
					res.setContentLength(fileSize);
					res.contentStream = inputStream;
					sender.sendRange(res);
					inputStream.close();
				} else {
					sender.sendBadRequest();
				}
			} catch (Exception e) {
				// Any failure opening or reading the SMB file, or sending, ends in a bad-request
				// reply.
				sender.sendBadRequest();
			} finally {
				// Runs on every path, including when sendRange throws; errors from close are
				// ignored.
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (Exception e) {
					}
				}
			}
		} else {
			sender.sendBadRequest();
		}
	}

	@Override
	public void run() {
		int serverPort = port;
		int retryCount = 0;
		HTTPServerList serverList = this.server;
		// try successive ports until one opens, giving up after 100 attempts
		while (!serverList.open(serverPort)) {
			// The counter rises before the check, so ports 2222 through 2322 are tried (101
			// attempts) before giving up without a listener; port tracks the last port tried.
			if (100 < ++retryCount)
				return;
			serverPort++;
			this.port = serverPort;
		}
		serverList.addRequestListener(this);
		serverList.start();
		// A null address is published as an empty string.
		InetAddress address = serverList.getHTTPServer(0).b;
		ImageDecoder.loopbackAddress = (address == null ? ""
				: address.getHostAddress());
		ImageDecoder.totalBytes = serverList.getHTTPServer(0).c;
	}
}
