/*
 * Maps a Parse "ChatRoom" object holding two relations, "messages" and "participants", and derives
 * display data from them. Adding and removing change the relation on the local object only, so the
 * room must be saved afterwards. getOtherUser, getTitle, getImage and getLastMessage each run a
 * synchronous query, so they block the calling thread and repeat the network round trip on every
 * call.
 */
package com.welrevex.hearrate.model;

import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.welrevex.hearrate.manager.ParseManager;

import java.util.List;

@ParseClassName("ChatRoom")
public class ChatRoom extends ParseObject {
    public void addMessage(Message message) {
        ParseRelation<Message> relation = getRelation("messages");
        if (relation != null) {
            relation.add(message);
        }
    }
    public void addParticipant(HRFUser user) {
        ParseRelation<HRFUser> relation = getRelation("participants");
        if (relation != null) {
            relation.add(user);
        }
    }
    public void removeMessage(Message message) {
        ParseRelation<Message> relation = getRelation("messages");
        if (relation != null) {
            relation.remove(message);
        }
    }
    public void removeParticipant(HRFUser user) {
        ParseRelation<HRFUser> relation = getRelation("participants");
        if (relation != null) {
            relation.remove(user);
        }
    }
    public ParseQuery<Message> getMessagesQuery() {
        ParseRelation<Message> relation = getRelation("messages");
        if (relation != null) {
            return relation.getQuery();
        }
        return null;
    }
    public ParseQuery<HRFUser> getParticipantsQuery() {
        ParseRelation<HRFUser> relation = getRelation("participants");
        if (relation != null) {
            return relation.getQuery();
        }
        return null;
    }
    public HRFUser getOtherUser() {
        try {
            // Picks the first participant whose objectId differs from the current user's; if the
            // current user is the only participant, or a ParseException occurs, the result is
            // null.
            List<HRFUser> list = getParticipantsQuery().find();
            for (HRFUser user : list) {
                if (!user.getObjectId().equals(ParseManager.getCurrentUser().getObjectId())) {
                    return user;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
    public String getTitle() {
        try {
            // A null other user raises a NullPointerException here, which the catch turns into an
            // empty string; getImage does the same for the image URL.
            return getOtherUser().getFullname();
        } catch (Exception e) {
            return "";
        }

    }
    public String getImage() {
        try {
            return getOtherUser().getProfileImageURL();
        } catch (Exception e) {
            return "";
        }
    }
    public Message getLastMessage() {
        try {
            // Returns the newest message by creation time; getFirst throws when the relation is
            // empty, so an empty room yields null.
            return getMessagesQuery().orderByDescending("createdAt").getFirst();
        } catch (Exception e) {
            return null;
        }
    }
}
