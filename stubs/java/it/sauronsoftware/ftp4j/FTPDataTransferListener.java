/* Stand-in for ftp4j's FTPDataTransferListener: told how an upload goes. */
package it.sauronsoftware.ftp4j;

/**
 * There is no aborted() here, which ftp4j's listener also has for a transfer that is stopped.
 */
public interface FTPDataTransferListener {

	void started();

	void transferred(int length);

	void completed();

	void failed();
}
