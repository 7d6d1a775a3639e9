/*
 * Receives progress values and then completion from the download and unzip steps.
 */
package com.xr0085.near2.browse.downloadhtml;

public interface MessageHandler {
	public void sendProgressMessage(int progress);

	public void sendFinishMessage();
}
