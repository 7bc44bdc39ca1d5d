/*
 * Parses server JSON into beans through two Gson instances that share UtilDateDeserializer for
 * dates. getBean uses gson, whose factory takes over only for BaseBean subclasses that declare
 * their own "id" key. For those, noServiceId reads the bean with BaseBean's fields skipped, and
 * then the JSON id text is copied into serviceId.
 */
package com.norrelin.dmg.json;

import android.util.Log;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.norrelin.dmg.db.bean.BaseBean;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Date;

// Turns a server reply into its bean.
public class BaseParseGson {
	/** Reads beans without BaseBean's serviceId. */
	private static final Gson noServiceId = new GsonBuilder().registerTypeAdapter(Date.class, new UtilDateDeserializer())
			.setExclusionStrategies(new ExclusionStrategy() {
				// Skips every field declared in BaseBean itself, while fields of subclasses are
				// kept, even one named "id".
				public boolean shouldSkipField(FieldAttributes f) {
					return f.getDeclaringClass() == BaseBean.class;
				}

				public boolean shouldSkipClass(Class<?> c) {
					return false;
				}
			}).create();
	/** A bean that names its own "id" beside BaseBean's serviceId (also "id") gets the value in both. */
	private static final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new UtilDateDeserializer())
			.registerTypeAdapterFactory(new TypeAdapterFactory() {
				public <T> TypeAdapter<T> create(Gson g, TypeToken<T> type) {
					// Returning null lets Gson fall back to its usual adapter, so a BaseBean
					// subclass with no "id" field of its own is read normally, BaseBean fields
					// included.
					if (!BaseBean.class.isAssignableFrom(type.getRawType()) || !ownId(type.getRawType()))
						return null;
					final TypeAdapter<T> inner = noServiceId.getAdapter(type);
					return new TypeAdapter<T>() {
						public void write(JsonWriter out, T value) throws IOException {
							inner.write(out, value);
						}

						public T read(JsonReader in) throws IOException {
							JsonElement e = JsonParser.parseReader(in);
							T bean = inner.fromJsonTree(e);
							// getAsString turns a numeric id into its text, e.g. 42 becomes "42";
							// an id that is an object or array throws, which getBean turns into
							// null.
							if (e.isJsonObject() && e.getAsJsonObject().has("id") && !e.getAsJsonObject().get("id").isJsonNull())
								((BaseBean) bean).serviceId = e.getAsJsonObject().get("id").getAsString();
							return bean;
						}
					};
				}
			}).create();

	private static boolean ownId(Class<?> c) {
		// Walks from c up to but not including BaseBean, so the caller must pass a BaseBean
		// subclass; for BaseBean itself the loop never runs and the result is false.
		for (Class<?> k = c; k != BaseBean.class; k = k.getSuperclass())
			for (Field f : k.getDeclaredFields()) {
				SerializedName n = f.getAnnotation(SerializedName.class);
				if ("id".equals(n == null ? f.getName() : n.value()))
					return true;
			}
		return false;
	}

	/**
	 * null when json does not parse into clazz.
	 */
	public static <T> T getBean(String json, Class<T> clazz) {
		try {
			return gson.fromJson(json, clazz);
		} catch (Exception e) {
			Log.e("json", "parse failed, " + e.getMessage());
			return null;
		}
	}
}
