/*
 * Turns cloud JSON into a list of CFCloud objects for Gson. The isList flag, fixed at
 * construction, decides whether deserialize walks a JSON array or takes a single JSON object. Each
 * object goes to saveCFCloud, which fills one CFCloud and appends it to the result list. Every
 * call starts a fresh list, so one instance can be reused.
 */
package com.elnozo.pro.json.serialization;

import android.content.Context;

import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.util.CFUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CFCloudDeserializer implements JsonDeserializer<List<CFCloud>>
{
	private final String BLANK = "";
	private final JsonElement jsonNull = null;
	private Context mContext;
	/**
	 * True means the incoming element must be a JSON array of objects; false means a single JSON
	 * object, which still yields a one-element list.
	 */
	private boolean isList = true;
	
	public CFCloudDeserializer(Context ctx, boolean isList) {
		this.mContext = ctx;
		this.isList = isList;
	}
	
	@Override
    public List<CFCloud> deserialize(JsonElement json, Type typeOfT,JsonDeserializationContext context) throws JsonParseException 
	{
		List<CFCloud> cfClouds = new ArrayList<CFCloud>();
		if(isList)
		{
			// The cast throws ClassCastException if the element is not an array, and each entry
			// must be an object for the cast below. An empty array returns an empty list.
			JsonArray jArray = (JsonArray)json;
			for (JsonElement jsonElement : jArray) 
			{
				final JsonObject jo = (JsonObject) jsonElement;
				cfClouds = saveCFCloud(jo, cfClouds);
			}
		}
		else
		{
			final JsonObject jo = (JsonObject) json;
			cfClouds = saveCFCloud(jo, cfClouds);
		}
		return cfClouds;
    }

	/**
	 * Appends one new CFCloud to cfClouds and returns that same list, so the caller's reassignment
	 * keeps pointing at one list object.
	 */
	private List<CFCloud> saveCFCloud(JsonObject jo, List<CFCloud> cfClouds) 
	{
		CFCloud cfCloud = new CFCloud();
		// jsonNull is a plain Java null, so this only tests whether the "id" key is present; a
		// missing key gives the empty string.
		cfCloud.setCfCloudId(jo.get("id")!=jsonNull?jo.get("id").getAsString():BLANK);
		cfCloud.setType(!jo.get("type").isJsonNull()?jo.get("type").getAsString():BLANK);
    	// A JSON null name becomes the empty string first, so getCloudDisplayName always receives
    	// a non-null string.
    	cfCloud.setCloudName(CFUtil.getCloudDisplayName(!jo.get("cloudName").isJsonNull()?jo.get("cloudName").getAsString():BLANK));
    	cfCloud.setCloudStatus(!jo.get("cloudStatus").isJsonNull()?jo.get("cloudStatus").getAsString():BLANK);
    	cfCloud.setCloudNotes(!jo.get("cloudNotes").isJsonNull()?jo.get("cloudNotes").getAsString():BLANK);
    	cfCloud.setPictureUrl(!jo.get("pictureUrl").isJsonNull()?jo.get("pictureUrl").getAsString():BLANK);
    	CFUser cfUser = null;
    	String cfUserId;
    	if(!jo.get("userId").isJsonNull())
    	{
    		cfUserId = jo.get("userId").getAsString();
    		List<CFUser> cfUsers = null;
    		if(cfUsers!=null && cfUsers.size()>0)
    			cfUser = cfUsers.get(0);
    	}
    	// Unlike the neighbouring fields, loadLock has no JSON-null fallback and is read directly
    	// as a boolean.
    	cfCloud.setLoadLock(jo.get("loadLock").getAsBoolean());
    	cfCloud.setUserDisplayName(!jo.get("userDisplayName").isJsonNull()?jo.get("userDisplayName").getAsString():BLANK);
    	// Space values are read as long, and a JSON null stores 0.
    	cfCloud.setTotalSpace(!jo.get("totalSpace").isJsonNull()?jo.get("totalSpace").getAsLong():0);
    	cfCloud.setUsedSpace(!jo.get("usedSpace").isJsonNull()?jo.get("usedSpace").getAsLong():0);
    	cfCloud.setCloudUserId(!jo.get("cloudUserId").isJsonNull()?jo.get("cloudUserId").getAsString():BLANK);
    	cfCloud.setRootFolderId(!jo.get("rootFolderId").isJsonNull()?jo.get("rootFolderId").getAsString():BLANK);
    	cfCloud.setCfUser(cfUser);
    	cfClouds.add(cfCloud);
		return cfClouds;
	}
}
