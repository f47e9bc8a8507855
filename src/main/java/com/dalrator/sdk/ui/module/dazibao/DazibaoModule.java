package com.dalrator.sdk.ui.module.dazibao;

/** Holds the request code of the scanner's gallery pick. */
public class DazibaoModule {

	public static final int RESULT_DECODE_IMAGE_ZXING_onScanner = 0x5A1;
}
