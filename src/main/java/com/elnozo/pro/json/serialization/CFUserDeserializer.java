/*
 * Converts user JSON into CFUser objects for Gson, reading an array or a single object depending
 * on isList. With the one-argument constructor, isList stays false. Results collect in the
 * instance field cfUsers, which deserialize returns. That list is never reset, so repeated calls
 * on one instance append to it and return the same list object.
 */
package com.elnozo.pro.json.serialization;

import android.content.Context;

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

public class CFUserDeserializer implements JsonDeserializer<List<CFUser>>
{
	List<CFUser> cfUsers = new ArrayList<CFUser>();
	private boolean isList = false;
	private Context mContext;

	public CFUserDeserializer( Context ctx ) {
		this.mContext = ctx;
	}
	
	public CFUserDeserializer( Context ctx, boolean isList ) {
		this.mContext = ctx;
		this.isList = isList;
	}

	@Override
    public List<CFUser> deserialize(final JsonElement json, final Type typeOfT,JsonDeserializationContext context) throws JsonParseException
	{
		if(isList)
		{
			// Every array entry must be a JSON object, or the cast throws ClassCastException; JSON
			// null entries are not skipped.
			JsonArray jArray = (JsonArray)json;
			for (JsonElement jsonElement : jArray) 
			{
				final JsonObject jo = (JsonObject) jsonElement;
				saveCFUser(jo);
			}
		}
		else
		{
			final JsonObject jo = (JsonObject) json;
			saveCFUser(jo);
		}
		return cfUsers;
    }

	private void saveCFUser(JsonObject json) 
	{
		JsonObject jo = json;
    	CFUser cfUser = new CFUser();
    	// id, userName and enabled are read with no JSON-null check, so each must be present and
    	// hold a primitive value.
    	String cfId = jo.get("id").getAsString();
    	cfUser.setCfUserId(cfId);
    	cfUser.setUserName(jo.get("userName").getAsString());
    	// password alone tolerates a missing key: an absent key leaves the password unset, while a
    	// JSON null sets it to null.
    	if(jo.get("password")!=null)
    		cfUser.setPassword(!jo.get("password").isJsonNull()?jo.get("password").getAsString():null);
    	// Text fields here default to null on JSON null, unlike the empty-string default in the
    	// other deserializers.
    	cfUser.setFirstName(!jo.get("firstName").isJsonNull()?jo.get("firstName").getAsString():null);
    	cfUser.setLastName(!jo.get("lastName").isJsonNull()?jo.get("lastName").getAsString():null);
    	cfUser.setPrimaryEmail(!jo.get("primaryEmail").isJsonNull()?jo.get("primaryEmail").getAsString():null);
    	cfUser.setRole(!jo.get("role").isJsonNull()?jo.get("role").getAsString():null);
    	cfUser.setType(!jo.get("type").isJsonNull()?jo.get("type").getAsString():null);
    	cfUser.setEnabled(jo.get("enabled").getAsBoolean());
    	cfUser.setMobileNumber(!jo.get("mobileNumber").isJsonNull()?jo.get("mobileNumber").getAsString():null);
    	// createdDate, lastUpdatedDate and expiresIn are read as longs; a JSON null stores 0.
    	cfUser.setCreatedDate(!jo.get("createdDate").isJsonNull()?jo.get("createdDate").getAsLong():0);
    	cfUser.setLastUpdatedDate(!jo.get("lastUpdatedDate").isJsonNull()?jo.get("lastUpdatedDate").getAsLong():0);
    	cfUser.setExpiresIn(!jo.get("expiresIn").isJsonNull()?jo.get("expiresIn").getAsLong():0);
    	cfUsers.add(cfUser);
	}
}
