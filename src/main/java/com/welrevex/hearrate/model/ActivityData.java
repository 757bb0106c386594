/*
 * Maps a Parse object of class "Activity" onto typed accessors: a string "type" field plus pointer
 * fields "fromUser", "toUser" and "post", cast on read to HRFUser and Post. The type is stored as
 * an ActivityType key string and converted back to the enum by a linear search over its values.
 */
package com.welrevex.hearrate.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("Activity")
public class ActivityData extends ParseObject {
    public String getTypeKey() {
        return getString("type");
    }
    /**
     * Returns null both when the field is missing and when the stored string matches no
     * ActivityType key, such as a value written through setType(String).
     */
    public ActivityType getType() {
        String key = getTypeKey();
        if (key != null) {
            for (ActivityType type : ActivityType.values()) {
                if (key.equals(type.getType())) {
                    return type;
                }
            }
        }
        return null;
    }
    public void setType(ActivityType activityType) {
        if (activityType != null) {
            setType(activityType.getType());
        } else {
            put("type", null);
        }
    }
    public void setType(String type) {
        put("type", type);
    }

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

    public Post getPost() {
        return (Post) getParseObject("post");
    }
    public void setPost(Post post) {
        put("post", post);
    }
}
