package com.dalrator.sdk.engine.levelhandler;

/** What displayNextUi was given: the module to show. */
public class AyTransaction {
	public int moduleId;
}
