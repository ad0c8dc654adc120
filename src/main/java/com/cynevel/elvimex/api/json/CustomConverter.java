/*
 * Unwraps a server JSON reply into a PBResponse using the Gson given at construction.
 */
package com.cynevel.elvimex.api.json;

import com.cynevel.elvimex.api.model.PBResponse;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map.Entry;

public class CustomConverter implements JsonDeserializer<PBResponse> {

	public Gson gson;

	public CustomConverter(Gson gson) {
		super();
		this.gson = gson;
	}

	@Override
	public PBResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		JsonObject jsonObject = json.getAsJsonObject();
		// A Fault object stands in for the whole reply: its contents, not the outer object, are
		// mapped to the response type, while session and login errors below are mapped from the
		// whole top-level object.
		if (jsonObject.get("Fault") != null)
			return gson.fromJson(jsonObject.get("Fault"), typeOfT);
		if (jsonObject.get("BadSession") != null || jsonObject.get("NoSessionKey") != null
				|| jsonObject.get("NoLogin") != null) {
			return gson.fromJson(jsonObject, typeOfT);
		}
		
		// the payload is the "Response" object inside the first wrapper entry
		Iterator<Entry<String, JsonElement>> iterator = jsonObject.entrySet().iterator();
		// Only the first top-level entry is read; an empty object makes next() throw
		// NoSuchElementException.
		JsonObject value = iterator.next().getValue().getAsJsonObject();
		JsonObject response = value.getAsJsonObject("Response");
		return gson.fromJson(response, typeOfT);
	}

}
