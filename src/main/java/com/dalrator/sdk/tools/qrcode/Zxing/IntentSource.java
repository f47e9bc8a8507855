package com.dalrator.sdk.tools.qrcode.Zxing;

/** Where the scan request came from; the scanner only opens itself. */
enum IntentSource {
	NONE
}
