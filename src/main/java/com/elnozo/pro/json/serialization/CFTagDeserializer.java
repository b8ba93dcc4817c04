/*
 * Converts tag JSON to CFTag objects for Gson, from an array or a single object per the isList
 * flag. saveCFTag fills the tag's id, type (default "TAG"), text and date. It attaches a CFUser
 * when the nested "user" value is an object, then appends the tag to the list created for that
 * call.
 */
package com.elnozo.pro.json.serialization;

import android.content.Context;

import com.elnozo.pro.model.CFTag;
import com.elnozo.pro.model.CFUser;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CFTagDeserializer implements JsonDeserializer<List<CFTag>>
{
	private final JsonElement jsonNull = null;
	private final String BLANK = "";
	private Context mContext;
	private boolean isList = true;

	public CFTagDeserializer(Context ctx, boolean isList) 
	{
		this.mContext = ctx;
		this.isList = isList;
	}
	
	@Override
	public List<CFTag> deserialize( JsonElement json, Type typeOfT, JsonDeserializationContext context)throws JsonParseException 
	{
		List<CFTag> cfTags = new ArrayList<CFTag>();
		if(isList)
		{
			JsonArray jArray = (JsonArray)json;
			for (JsonElement jsonElement : jArray) 
			{
				// Unlike the file and notification deserializers, JSON null entries are not
				// skipped here; casting one throws ClassCastException.
				final JsonObject jo = (JsonObject) jsonElement;
				cfTags = saveCFTag(jo, cfTags);
			}
		}
		else
		{
			final JsonObject jo = (JsonObject) json;
			cfTags = saveCFTag(jo, cfTags);
		}
		return cfTags;
	}

	private final List<CFTag> saveCFTag(JsonObject jo, List<CFTag> cfTags) 
	{
		// Tests only whether the "id" key exists; an absent key stores the empty string.
		String cfTagId = jo.get("id")!=jsonNull?jo.get("id").getAsString():BLANK;
		
		List<CFTag> cfTagsDB = null;
		CFTag cfTag = (cfTagsDB!=null && cfTagsDB.size()>0)?cfTagsDB.get(0):new CFTag();
    	cfTag.setCfTagId(cfTagId);
    	cfTag.setType(!jo.get("type").isJsonNull()?jo.get("type").getAsString():"TAG");
    	cfTag.setTag(!jo.get("tag").isJsonNull()?jo.get("tag").getAsString():BLANK);
    	// The JSON key is "tagDate" while the setter is setDate; a JSON null stores 0.
    	cfTag.setDate(!jo.get("tagDate").isJsonNull()?jo.get("tagDate").getAsLong():0);
    	
    	// user
    	JsonObject userJson = null;
    	String cfUserId = null;
    	// "user" must be a JSON object or JSON null, or getAsJsonObject throws
    	// IllegalStateException.
    	if(!jo.get("user").isJsonNull())
    		userJson = jo.get("user").getAsJsonObject();
	    if(userJson!=null)
	    {
	    	CFUser cfUser = new CFUser();
	    	// The nested user's id and userName fall back to null, not the empty string.
	    	cfUserId = !userJson.get("id").isJsonNull()?userJson.get("id").getAsString():null;
	    	cfUser.setCfUserId(cfUserId);
	    	cfUser.setUserName(!userJson.get("userName").isJsonNull()?userJson.get("userName").getAsString():null);
	    	cfTag.setUser(cfUser);
	    }
    	
    	cfTags.add(cfTag);
		return cfTags;
	}
}
