package com.dalrator.sdk.helpers;

import java.io.Serializable;

/** Which picture to fetch: its id, kind and size. */
public class PostImageState implements Serializable {
	public String id, type;
	public int size;
}
