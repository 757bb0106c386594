/*
 * Maps a Parse "Flag" object with pointers "fromUser", "toUser" and "post" and a string "type"
 * holding a FlagType key. The recipient can be set from an HRFUser or from a bare object id, and
 * the type from a raw string or the enum.
 */
package com.welrevex.hearrate.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("Flag")
public class Flag extends ParseObject {
    public HRFUser getFromUser() {
        return (HRFUser) getParseObject("fromUser");
    }
    public void setFromUser(HRFUser fromUser) {
        put("fromUser", fromUser);
    }

    public HRFUser getToUser() {
        return (HRFUser) getParseObject("toUser");
    }
    public void setToUser(HRFUser toUser) {
        put("toUser", toUser);
    }
    /**
     * Stores a pointer to the user with this id, as getToUser reads it back.
     */
    public void setToUser(String toUserId) {
        put("toUser", createWithoutData(HRFUser.class, toUserId));
    }

    public Post getPost() {
        return (Post) getParseObject("post");
    }
    public void setPost(Post post) {
        put("post", post);
    }

    public String getTypeKey() {
        return getString("type");
    }
    /**
     * Stores the string unchecked, so a value that is no FlagType key reads back from getType as
     * null.
     */
    public void setType(String type) {
        put("type", type);
    }

    public FlagType getType() {
        // UNDEFINED has a null key, so it is never matched here; a missing or unrecognised stored
        // value returns null instead.
        String key = getTypeKey();
        if (key != null) {
            for (FlagType type : FlagType.values()) {
                if (key.equals(type.getKey())) {
                    return type;
                }
            }
        }
        return null;
    }
    /**
     * Null or UNDEFINED removes the "type" key completely.
     */
    public void setType(FlagType flagType) {
        if (flagType != null && flagType.getKey() != null) {
            setType(flagType.getKey());
        } else {
            if (containsKey("type")) {
                remove("type");
            }
        }
    }
}
