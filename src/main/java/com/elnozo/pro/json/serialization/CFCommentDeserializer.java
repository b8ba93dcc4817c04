/*
 * Converts comment JSON into CFComment objects for Gson, from an array or a single object as
 * selected by isList. deserialize creates a new list per call and passes it through saveCFComment.
 * That method builds one comment per JSON object, including an optional nested user, and appends
 * it. JSON null text values become the empty string, while the type defaults to "COMMENT".
 */
package com.elnozo.pro.json.serialization;

import android.content.Context;
import android.text.TextUtils;

import com.elnozo.pro.model.CFComment;
import com.elnozo.pro.model.CFFile;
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

public class CFCommentDeserializer implements JsonDeserializer<List<CFComment>>
{
	private final JsonElement jsonNull = null;
	private final String BLANK = "";
	private Context mContext;
	private boolean isList = true;

	public CFCommentDeserializer(Context ctx, boolean isList) 
	{
		this.mContext = ctx;
		this.isList = isList;
	}
	
	@Override
	public List<CFComment> deserialize( JsonElement json, Type typeOfT, JsonDeserializationContext context)throws JsonParseException 
	{
		List<CFComment> cfComments = new ArrayList<CFComment>();
		
		if(isList)
		{
			// Each array entry must be a JSON object; any other kind, including a JSON null entry,
			// makes the cast throw ClassCastException.
			JsonArray jArray = (JsonArray)json;
			for (JsonElement jsonElement : jArray) 
			{
				final JsonObject jo = (JsonObject) jsonElement;
				cfComments = saveCFComment(jo, cfComments);
			}
		}
		else
		{
			final JsonObject jo = (JsonObject) json;
			cfComments = saveCFComment(jo, cfComments);
		}
		return cfComments;
	}

	private final List<CFComment> saveCFComment(JsonObject jo, List<CFComment> cfComments) 
	{
		// Only the presence of the "id" key is tested, because jsonNull is a Java null; an absent
		// key yields the empty string.
		String cfCommentId = jo.get("id")!=jsonNull?jo.get("id").getAsString():BLANK;
		
		List<CFComment> cfCommentsDB = null;
		CFComment cfComment = (cfCommentsDB!=null && cfCommentsDB.size()>0)?cfCommentsDB.get(0):new CFComment();
    	cfComment.setCfCommentId(cfCommentId);
    	cfComment.setType(!jo.get("type").isJsonNull()?jo.get("type").getAsString():"COMMENT");
    	cfComment.setComment(!jo.get("comment").isJsonNull()?jo.get("comment").getAsString():BLANK);
    	// commentDate is read as a long; a JSON null stores 0.
    	cfComment.setCommentDate(!jo.get("commentDate").isJsonNull()?jo.get("commentDate").getAsLong():0);
    	cfComment.setLinkRef(!jo.get("linkRef").isJsonNull()?jo.get("linkRef").getAsString():BLANK);
    	// A JSON null abuse flag counts as false.
    	cfComment.setAbuse(!jo.get("abuse").isJsonNull()?jo.get("abuse").getAsBoolean():false);
    	
    	// file
    	String cfFileId = null;
    	if(!jo.get("file").isJsonNull())
    		cfFileId = jo.get("file").getAsString();
    	if(!TextUtils.isEmpty(cfFileId))
    	{
    		List<CFFile> cfFiles =  null;
    		if(cfFiles!=null && cfFiles.size()>0)
    		{
    			CFFile cfFile = cfFiles.get(0);
    			cfComment.setFile(cfFile);
    		}
    	}
    	
    	// user
    	JsonObject userJson = null;
    	String cfUserId = null;
    	// The "user" value must be a JSON object or JSON null; getAsJsonObject throws
    	// IllegalStateException for any other kind.
    	if(!jo.get("user").isJsonNull())
    		userJson = jo.get("user").getAsJsonObject();
	    if(userJson!=null)
	    {
	    	CFUser cfUser = new CFUser();
	    	// Only id and userName are copied into the new CFUser, and each falls back to null
	    	// rather than the empty string when it is JSON null.
	    	cfUserId = !userJson.get("id").isJsonNull()?userJson.get("id").getAsString():null;
	    	cfUser.setCfUserId(cfUserId);
	    	cfUser.setUserName(!userJson.get("userName").isJsonNull()?userJson.get("userName").getAsString():null);
	    	cfComment.setUser(cfUser);
	    }
    	
    	cfComments.add(cfComment);
		return cfComments;
	}
}
