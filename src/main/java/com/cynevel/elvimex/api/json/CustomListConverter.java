/*
 * Turns a JSON object wrapping list rows into a List of the element type taken from the declared
 * generic type, decoding each row through the Gson context.
 */
package com.cynevel.elvimex.api.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

public class CustomListConverter implements JsonDeserializer<List<?>> {

	@Override
	public List<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		// typeOfT must be a parameterized type such as List<Item>; its first argument is the row
		// type.
		Type clazz = ((ParameterizedType) typeOfT).getActualTypeArguments()[0];

		JsonObject jsonObject = json.getAsJsonObject();
		Iterator<Entry<String, JsonElement>> iterator = jsonObject.entrySet().iterator();
		JsonElement jsonElement = iterator.next().getValue();

		List<Object> result = new ArrayList<Object>();
		JsonElement row;
		// "Row" may hold either an array of items or a single item
		if (jsonElement.isJsonArray()) {
			// For {"Row":[{...},{...}]} two items result; when the first entry is an object
			// instead, the list holds that one item.
			row = jsonObject.get("Row");
			if (row.isJsonArray()) {
				for (JsonElement element : row.getAsJsonArray()) {
					Object o = context.deserialize(element, clazz);
					result.add(o);
				}
				return result;
			}
		} else {
			row = jsonElement;
		}
		result.add(context.deserialize(row.getAsJsonObject(), clazz));
		return result;
	}

}
