/*
 * Builds a User from a JSON object field by field, copying each key only when it is present and
 * not JSON null. Absent keys leave the User's defaults untouched. Some source values fill two
 * properties, and some nested objects are flattened into top-level fields. The order of the checks
 * matters, because the "images" object is read last and can overwrite the earlier image and
 * coverImage values.
 */
package com.jalrafen.retail.sdk.model.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.jalrafen.retail.sdk.model.Counts;
import com.jalrafen.retail.sdk.model.Relations;
import com.jalrafen.retail.sdk.model.User;

import java.lang.reflect.Type;

public class UserDeserializer implements JsonDeserializer<Object> {
	@Override
	public final Object deserialize(JsonElement json, Type type,
			JsonDeserializationContext context)
			throws JsonParseException {
		JsonObject userJsonObject = json.getAsJsonObject();
		User user = new User();

		// Every check below tests both has() and isJsonNull(), so a missing key and an explicit
		// null are treated alike and skipped.
		if(userJsonObject.has("publicProfileId")
				&& !userJsonObject.get("publicProfileId").isJsonNull()) {
			user.setPublicProfileId(userJsonObject.get("publicProfileId").getAsString());
		}
		if(userJsonObject.has("uidx") && !userJsonObject.get("uidx").isJsonNull()) {
			user.setUidx(userJsonObject.get("uidx").getAsString());
			// The same uidx value fills both uidx and login.
			user.setLogin(userJsonObject.get("uidx").getAsString());
		}
		if(userJsonObject.has("gender")
				&& !userJsonObject.get("gender").isJsonNull()) {
			String gender = userJsonObject.get("gender").getAsString();
			// Gender is normalised ignoring case, so "male" gives "MALE" and "Female" gives
			// "FEMALE"; any other value, including "", becomes "".
			user.setGender("MALE".equalsIgnoreCase(gender) ? "MALE" :
				"FEMALE".equalsIgnoreCase(gender) ? "FEMALE" :"");
		}
		if(userJsonObject.has("isPhoneVerified") && !userJsonObject.get("isPhoneVerified").isJsonNull()) {
			user.setPhoneVerified(userJsonObject.get("isPhoneVerified").getAsBoolean());
		}
		if(userJsonObject.has("bio") && !userJsonObject.get("bio").isJsonNull()) {
			user.setBio(userJsonObject.get("bio").getAsString());
		}
		if(userJsonObject.has("location") && !userJsonObject.get("location").isJsonNull()) {
			user.setLocation(userJsonObject.get("location").getAsString());
		}
		if(userJsonObject.has("dob") && !userJsonObject.get("dob").isJsonNull()) {
			// dob and firstLogin are read as long numbers, so a string that is not numeric makes
			// getAsLong throw.
			user.setDob(userJsonObject.get("dob").getAsLong());
		}
		if(userJsonObject.has("isNewUser") && !userJsonObject.get("isNewUser").isJsonNull()) {
			// isNewUser is assigned directly on the field rather than through a setter.
			user.isNewUser = userJsonObject.get("isNewUser").getAsBoolean();
		}
		if(userJsonObject.has("firstLogin") && !userJsonObject.get("firstLogin").isJsonNull()) {
			user.setFirstLogin(userJsonObject.get("firstLogin").getAsLong());
		}
		if(userJsonObject.has("userType") && !userJsonObject.get("userType").isJsonNull()) {
			user.setUserType(userJsonObject.get("userType").getAsString());
		}
		if(userJsonObject.has("tags") && !userJsonObject.get("tags").isJsonNull()) {
			user.setTags(userJsonObject.get("tags").getAsString());
		}
		// A counts object with keys missing yields 0 for them; e.g. {"followers":5} gives
		// following 0 and followers 5. A counts value that is not an object is ignored.
		if(userJsonObject.has("counts") && userJsonObject.get("counts").isJsonObject()) {
			JsonObject counts = userJsonObject.getAsJsonObject("counts");
			user.setCounts(new Counts(counts.has("following") ? counts.get("following").getAsInt() : 0,
					counts.has("followers") ? counts.get("followers").getAsInt() : 0));
		}
		if(userJsonObject.has("relations") && userJsonObject.get("relations").isJsonObject()) {
			JsonObject relations = userJsonObject.getAsJsonObject("relations");
			Relations relation = new Relations();
			// The short-circuit && makes a missing relation key read as false without calling
			// getAsBoolean.
			relation.following = relations.has("following") && relations.get("following").getAsBoolean();
			relation.follower = relations.has("follower") && relations.get("follower").getAsBoolean();
			user.setRelations(relation);
		}
		// Name may be an object or a plain string; in the object form firstname fills both
		// firstName and name, and lastname only fills lastName.
		if(userJsonObject.has("name") && userJsonObject.get("name").isJsonObject()){
			JsonObject names = userJsonObject.getAsJsonObject("name");
			if(names.has("firstname") && !names.get("firstname").isJsonNull()){
				user.setFirstName(names.get("firstname").getAsString());
				user.setName(names.get("firstname").getAsString());
			}
			if(names.has("lastname")  && !names.get("lastname").isJsonNull()){
				user.setLastName(names.get("lastname").getAsString());
			}
		} else if(userJsonObject.has("name")
				&& (userJsonObject.get("name").isJsonPrimitive())
				&& (!userJsonObject.get("name").isJsonNull())) {
			user.setName(userJsonObject.get("name").getAsString());
		}
		if(userJsonObject.has("contact") && userJsonObject.get("contact").isJsonObject()){
			JsonObject contact = userJsonObject.getAsJsonObject("contact");
			if(contact.has("email") && !contact.get("email").isJsonNull()){
				user.setEmail(contact.get("email").getAsString());
			}
			if(contact.has("phone") && !contact.get("phone").isJsonNull()){
				// The contact phone fills both phone and mobile.
				user.setPhone(contact.get("phone").getAsString());
				user.setMobile(contact.get("phone").getAsString());
			}
		}
		if(userJsonObject.has("image") && !userJsonObject.get("image").isJsonNull()){
			user.setImage(userJsonObject.get("image").getAsString());
		}
		if(userJsonObject.has("alternatePhone") && !userJsonObject.get("alternatePhone").isJsonNull()){
			user.setAlternatePhone(userJsonObject.get("alternatePhone").getAsString());
		}
		if(userJsonObject.has("nickname") && !userJsonObject.get("nickname").isJsonNull()){
			user.setNickname(userJsonObject.get("nickname").getAsString());
		}
		if(userJsonObject.has("coverImage") && !userJsonObject.get("coverImage").isJsonNull()){
			user.setCoverImage(userJsonObject.get("coverImage").getAsString());
		}
		// Read after the top-level fields, so images.profileImage replaces image and
		// images.coverImage replaces coverImage whenever both forms are present.
		if(userJsonObject.has("images") && userJsonObject.get("images").isJsonObject()){
			JsonObject images = userJsonObject.getAsJsonObject("images");
			if(images.has("profileImage") && !images.get("profileImage").isJsonNull()){
				user.setImage(images.get("profileImage").getAsString());
			}
			if(images.has("coverImage") && !images.get("coverImage").isJsonNull()){
				user.setCoverImage(images.get("coverImage").getAsString());
			}
		}

		return user;
	}

}
