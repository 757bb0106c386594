/*
 * Represents a chat message stored in Parse with text and pointers to its author and chat room,
 * plus delivery state kept only locally. isOwn compares the author's object id with the current
 * user's, so the author must be set and have an id.
 */
package com.welrevex.hearrate.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.welrevex.hearrate.manager.ParseManager;

import java.util.Date;

@ParseClassName("Message")
public class Message extends ParseObject {

    /**
     * The pending flag, status and time are plain fields not written with put, so they are lost
     * when the message is reloaded; status starts as SENT.
     */
    private boolean isPending = false;
    private MessageStatus status = MessageStatus.SENT;

    public String getText() {
        return getString("text");
    }

    public void setText(String text) {
        put("text", text);
    }

    public HRFUser getAuthor() {
        return (HRFUser) getParseObject("author");
    }

    public void setAuthor(HRFUser author) {
        put("author", author);
    }

    public boolean isOwn() {
        return getAuthor().getObjectId().equals(ParseManager.getCurrentUser().getObjectId());
    }

    public ChatRoom getChatRoom() {
        return (ChatRoom) getParseObject("chatRoom");
    }

    public void setChatRoom(ChatRoom chatRoom) {
        put("chatRoom", chatRoom);
    }

    public boolean isPending() {
        return isPending;
    }

    public void setPending(boolean pending) {
        isPending = pending;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    private Date time;

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
