/*
 * Replacement for the QR library's scanner settings: it keeps the two settings the game sets.
 */
package com.yzq.zxinglibray.bean;

import java.io.Serializable;

public class ZxingConfig implements Serializable {

	private boolean decodeBarCode = true;
	private boolean fullScreenScan = true;

	public void setDecodeBarCode(boolean decodeBarCode) {
		this.decodeBarCode = decodeBarCode;
	}

	public void setFullScreenScan(boolean fullScreenScan) {
		this.fullScreenScan = fullScreenScan;
	}
}
