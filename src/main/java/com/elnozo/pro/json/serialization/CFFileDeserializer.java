/*
 * Maps file JSON into CFFile objects for Gson, reading either an array or one object according to
 * isList. In array mode JSON null entries are skipped, so the result can be shorter than the
 * input. saveCFFile copies each scalar field with a default for JSON null: the empty string, 0,
 * false, or "File" for the type. It then builds the file's tag list from the nested "tags" array
 * and appends the file to the list it was given.
 */
package com.elnozo.pro.json.serialization;

import android.content.Context;

import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.model.CFTag;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CFFileDeserializer implements JsonDeserializer<List<CFFile>>
{
	private final String BLANK = "";
	private final JsonElement jsonNull = null;
	private Context mContext;
	private boolean isList = true;

	public CFFileDeserializer(Context ctx, boolean isList) 
	{
		this.mContext = ctx;
		this.isList = isList;
	}
	
	@Override
	public List<CFFile> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException 
	{
		List<CFFile> cfFiles = new ArrayList<CFFile>();
		if(isList)
		{
			JsonArray jArray = (JsonArray)json;
			for (JsonElement jsonElement : jArray) 
			{
				// JSON null entries are skipped instead of cast; for example, an array of object,
				// null, object yields two files.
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

	private final List<CFFile> saveCFFile(JsonObject jo, List<CFFile> cfFiles) 
	{
		// Tests only whether the "id" key exists, since jsonNull is a Java null; a missing key
		// stores the empty string.
		String cfFileId = jo.get("id")!=jsonNull?jo.get("id").getAsString():BLANK;
		
		List<CFFile> cfFilesDB = null;
		CFFile cfFile = (cfFilesDB!=null && cfFilesDB.size()>0)?cfFilesDB.get(0):new CFFile();
    	cfFile.setCfFileId(cfFileId);
    	// A JSON null type defaults to "File".
    	cfFile.setType(!jo.get("type").isJsonNull()?jo.get("type").getAsString():"File");
    	cfFile.setObjectName(!jo.get("objectName").isJsonNull()?jo.get("objectName").getAsString():BLANK);
    	// objectSize and the time fields below are read as longs, while the two count fields are
    	// ints; a JSON null stores 0 in each case.
    	cfFile.setObjectSize(!jo.get("objectSize").isJsonNull()?jo.get("objectSize").getAsLong():0);
    	// Boolean flags such as directory, shared and favourite treat JSON null as false.
    	cfFile.setDirectory(!jo.get("directory").isJsonNull()?jo.get("directory").getAsBoolean():false);
    	cfFile.setShared(!jo.get("shared").isJsonNull()?jo.get("shared").getAsBoolean():false);
    	cfFile.setParent(!jo.get("parent").isJsonNull()?jo.get("parent").getAsString():BLANK);
    	cfFile.setDescription(!jo.get("description").isJsonNull()?jo.get("description").getAsString():BLANK);
    	cfFile.setLastRefreshTime(!jo.get("lastRefreshTime").isJsonNull()?jo.get("lastRefreshTime").getAsLong():0);
    	cfFile.setFileType(!jo.get("fileType").isJsonNull()?jo.get("fileType").getAsString():BLANK);
    	cfFile.setObjectExtn(!jo.get("objectExtn").isJsonNull()?jo.get("objectExtn").getAsString():BLANK);
    	cfFile.setObjectUrl(!jo.get("objectUrl").isJsonNull()?jo.get("objectUrl").getAsString():BLANK);
    	cfFile.setCloudId(!jo.get("cloudId").isJsonNull()?jo.get("cloudId").getAsString():BLANK);
    	cfFile.setCloudName(!jo.get("cloudName").isJsonNull()?jo.get("cloudName").getAsString():BLANK);
     	cfFile.setCreatedTime(!jo.get("createdTime").isJsonNull()?jo.get("createdTime").getAsLong():0);
     	cfFile.setModifiedTime(!jo.get("modifiedTime").isJsonNull()?jo.get("modifiedTime").getAsLong():0);
    	cfFile.setThumbLink(!jo.get("thumbLink").isJsonNull()?jo.get("thumbLink").getAsString():BLANK);
    	cfFile.setCommentsCount(!jo.get("commentsCount").isJsonNull()?jo.get("commentsCount").getAsInt():0);
    	cfFile.setSharedCount(!jo.get("sharedCount").isJsonNull()?jo.get("sharedCount").getAsInt():0);
     	cfFile.setFavourite(!jo.get("favourite").isJsonNull()?jo.get("favourite").getAsBoolean():false);
    	
    	// "tags" must be JSON null or an array. An empty array leaves the tags unset just as null
    	// does, so setTags only ever receives a non-empty list.
    	if(!jo.get("tags").isJsonNull())
    	{
 			JsonArray tagArray = jo.get("tags").getAsJsonArray();
 			if(tagArray.size()>0)
 			{
 				List<CFTag> cfFileTags = new ArrayList<CFTag>();
 				for (JsonElement jsonElement : tagArray) 
 				{
 					// Each tag entry must be a JSON object. Fields are read as in
 					// CFTagDeserializer, with "TAG" as the default type and the JSON key "tagDate"
 					// feeding setDate, but no nested user is read.
 					JsonObject jo_tag = (JsonObject) jsonElement;
					CFTag tag = new CFTag();
					String objectId = jo_tag.get("id")!=jsonNull?jo_tag.get("id").getAsString():BLANK;
					tag.setCfTagId(objectId);
					tag.setType(!jo_tag.get("type").isJsonNull()?jo_tag.get("type").getAsString():"TAG");
					tag.setTag(!jo_tag.get("tag").isJsonNull()?jo_tag.get("tag").getAsString():BLANK);
					tag.setDate(!jo_tag.get("tagDate").isJsonNull()?jo_tag.get("tagDate").getAsLong():0);
					cfFileTags.add(tag);
				}
 				cfFile.setTags(cfFileTags);
 			}
    	}
    	
    	cfFiles.add(cfFile);
		return cfFiles;
	}
}
