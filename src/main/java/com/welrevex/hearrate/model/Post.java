/*
 * Represents a post stored in Parse with an archived flag, a poster pointer and a photo file, and
 * formats its creation time for two displays. The liked state and like count are plain fields set
 * by callers and never saved.
 */
package com.welrevex.hearrate.model;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.welrevex.hearrate.util.CalendarUtils;
import com.welrevex.hearrate.util.StringsUtils;

import java.util.Calendar;

@ParseClassName("Post")
public class Post extends ParseObject {
    public boolean liked;
    public int likes;

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public boolean isArchived() {
        return getBoolean("archived");
    }

    public void setArchived(boolean archived) {
        put("archived", archived);
    }

    public HRFUser getPoster() {
        return (HRFUser) getParseObject("poster");
    }

    public void setPoster(HRFUser poster) {
        put("poster", poster);
    }

    public ParseFile getPhoto() {
        return getParseFile("photo");
    }

    /**
     * Null when no photo file is stored; otherwise the file's URL.
     */
    public String getPhotoURL() {
        ParseFile file = getPhoto();
        String photoURL = null;
        if (file != null) {
            photoURL = file.getUrl();
        }
        return photoURL;
    }

    public void setPhoto(ParseFile photo) {
        put("photo", photo);
    }

    /**
     * Relies on getCreatedAt, which Parse sets only after the post is saved. Joins the dd day and
     * the full month name, with the month's first letter capitalized, using a space.
     */
    public String getDateFormatted() {
        Calendar c = Calendar.getInstance();
        c.setTime(getCreatedAt());
        String day = CalendarUtils.formatComplete(c, "dd");
        String month = StringsUtils.capitalizeFirstLetter(CalendarUtils.formatComplete(c, "MMMM"));
        return day + " " + month;
    }

    /**
     * Formats the same creation time as month, day and two-digit year separated by slashes.
     */
    public String getDateFormattedFeedFollowing() {
        Calendar c = Calendar.getInstance();
        c.setTime(getCreatedAt());
        return CalendarUtils.formatComplete(c, "MM/dd/yy");
    }

}
