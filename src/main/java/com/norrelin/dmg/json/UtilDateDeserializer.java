/*
 * Converts a JSON date value to a Date, trying epoch milliseconds before the text pattern.
 */
package com.norrelin.dmg.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

// Reads a date sent either as milliseconds since 1970 or as "yyyy-MM-dd HH:mm:ss".
public class UtilDateDeserializer implements JsonDeserializer<Date> {

	@Override
	public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		String text = json.getAsString();
		// Only unsigned digit strings count as milliseconds, e.g. "1500000000000"; "-5" or
		// "1.5E12" fall through to the pattern and fail there.
		if (text.matches("\\d+")) {
			return new Date(Long.parseLong(text));
		}
		try {
			// Parsed in the device's default time zone.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
		} catch (ParseException e) {
			throw new JsonParseException(e);
		}
	}
}
