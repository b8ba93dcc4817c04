/*
 * Builds CFNotification objects from notification JSON for Gson, taking an array or a single
 * object as set by isList. JSON null array entries are skipped. The helper saveCFFile fills one
 * notification and appends it to the list it is given, returning that list. Text fields default to
 * the empty string, the timestamp to 0 and the read flag to false.
 */
package com.elnozo.pro.json.serialization;

import android.content.Context;

import com.elnozo.pro.model.CFNotification;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CFNotificationDeserializer implements JsonDeserializer<List<CFNotification>>{
	private final JsonElement jsonNull = null;
	private final String BLANK = "";
	private Context mContext;
	private boolean isList = true;

	public CFNotificationDeserializer(Context ctx, boolean isList) 
	{
		this.mContext = ctx;
		this.isList = isList;
	}
	
	@Override
	public List<CFNotification> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException 
	{
		List<CFNotification> cfFiles = new ArrayList<CFNotification>();
		if(isList)
		{
			JsonArray jArray = (JsonArray)json;
			for (JsonElement jsonElement : jArray) 
			{
				// Skipping JSON null entries keeps the JsonObject cast from being applied to them;
				// other non-object entries still throw ClassCastException.
				if(!jsonElement.isJsonNull())
				{
					final JsonObject jo = (JsonObject) jsonElement;
					cfFiles = saveCFFile(jo, cfFiles);
				}
			}
		}
		else
		{
			final JsonObject jo = (JsonObject) json;
			cfFiles = saveCFFile(jo, cfFiles);
		}
		return cfFiles;
	}

	private final List<CFNotification> saveCFFile(JsonObject jo, List<CFNotification> cfFiles) 
	{
		// jsonNull is a Java null, so this checks only for the key's presence; an absent "id"
		// gives the empty string.
		String cfFileId = jo.get("id")!=jsonNull?jo.get("id").getAsString():BLANK;
		
		List<CFNotification> cfFilesDB = null;
		CFNotification cfnotification = (cfFilesDB!=null && cfFilesDB.size()>0)?cfFilesDB.get(0):new CFNotification();
		cfnotification.setId(cfFileId);
		cfnotification.setType(!jo.get("type").isJsonNull()?jo.get("type").getAsString():BLANK);
		// The JSON key "tstamp" feeds setTimestamp as a long.
		cfnotification.setTimestamp(!jo.get("tstamp").isJsonNull()?jo.get("tstamp").getAsLong():0);
		cfnotification.setEmailId(!jo.get("emailId").isJsonNull()?jo.get("emailId").getAsString():BLANK);
		cfnotification.setDescription(!jo.get("description").isJsonNull()?jo.get("description").getAsString():BLANK);
		// The "isRead" key maps to setGetRead, and a JSON null stores false.
		cfnotification.setGetRead(!jo.get("isRead").isJsonNull()?jo.get("isRead").getAsBoolean():false);
		cfnotification.setEventRef(!jo.get("eventRef").isJsonNull()?jo.get("eventRef").getAsString():BLANK);
		cfnotification.setEventType(!jo.get("eventType").isJsonNull()?jo.get("eventType").getAsString():BLANK);
		cfFiles.add(cfnotification);
		return cfFiles;
	}
}
