/*
 * Stand-in for ftp4j's FTPClient, handing on to commons-net's FTPClient: connects to port 21, works
 * in passive mode and uploads a file under its own name, telling the listener as ftp4j does. A
 * refused command throws an IOException carrying the server's reply.
 */
package it.sauronsoftware.ftp4j;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FTPClient {

	public static final int TYPE_AUTO = 0;
	public static final int TYPE_TEXTUAL = 1;
	public static final int TYPE_BINARY = 2;
	private final org.apache.commons.net.ftp.FTPClient mClient = new org.apache.commons.net.ftp.FTPClient();

	public void connect(String host) throws IOException {
		mClient.connect(host);
		check(FTPReply.isPositiveCompletion(mClient.getReplyCode()));
		mClient.enterLocalPassiveMode();
	}

	public void login(String userName, String password) throws IOException {
		check(mClient.login(userName, password));
	}

	public void setType(int type) throws IOException {
		// TYPE_AUTO is taken as binary here, where ftp4j chooses per file by its extension.
		check(mClient.setFileType(type == TYPE_TEXTUAL ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE));
	}

	public void changeDirectory(String path) throws IOException {
		check(mClient.changeWorkingDirectory(path));
	}

	public void upload(File file, FTPDataTransferListener listener) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			OutputStream out = mClient.storeFileStream(file.getName());
			check(out != null);
			// The listener must not be null here, where ftp4j accepts null.
			listener.started();
			try {
				byte[] buffer = new byte[8192];
				for (int length; (length = in.read(buffer)) != -1;) {
					out.write(buffer, 0, length);
					listener.transferred(length);
				}
			} catch (IOException e) {
				listener.failed();
				throw e;
			} finally {
				out.close();
			}
			check(mClient.completePendingCommand());
			listener.completed();
		} finally {
			in.close();
		}
	}

	public void disconnect(boolean sendQuitCommand) throws IOException {
		if (sendQuitCommand) {
			mClient.logout();
		}
		mClient.disconnect();
	}

	private void check(boolean ok) throws IOException {
		if (!ok) {
			throw new IOException(mClient.getReplyString());
		}
	}
}
