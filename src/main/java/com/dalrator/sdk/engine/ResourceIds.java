package com.dalrator.sdk.engine;

import com.dalrator.sdk.tools.AyLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Resource ids by name: "R.type.name" -> id, read by reflection from the app's generated R class.
 */
public class ResourceIds {

	private static final Map<String, Integer> ids = new HashMap<String, Integer>();

	public static void mountRessources(String rClass) {
		try {
			for (Class<?> type : Class.forName(rClass).getClasses()) {
				for (Field field : type.getFields()) {
					if (field.getType() == int.class) {
						ids.put("R." + type.getSimpleName() + "." + field.getName(), field.getInt(null));
					}
				}
			}
		} catch (Exception e) {
			AyLog.d("ResourceIds", "mountRessources " + rClass + " => " + e);
		}
	}

	public static int size() {
		return ids.size();
	}

	/** 0 for a name the table lacks. */
	public static int get(String name) {
		Integer id = ids.get(name);
		return id == null ? 0 : id;
	}
}
