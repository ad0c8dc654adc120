/*
 * Maps a JSON null to a null object and hands any other element to the stored Gson for the
 * requested type.
 */
package com.cynevel.elvimex.api.json;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class EmptyObjectConverter<T> implements JsonDeserializer<T> {
	public Gson gson;

	public EmptyObjectConverter(Gson gson) {
		super();
		this.gson = gson;
	}

	@Override
	public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		if (json.isJsonNull())
			return null;
		return gson.fromJson(json, typeOfT);
	}

}
