/*
 * Runs once when the app process starts, before any screen opens. It sets up the libraries that
 * the rest of the app reaches through static entry points: Parse with its model subclasses, the
 * image loader, and Facebook sign-in. The order matters. Subclasses are registered before
 * Parse.initialize, and the Facebook SDK is set up before ParseFacebookUtils, which depends on it.
 */
package com.welrevex.hearrate;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.parse.Parse;
import com.parse.ParseObject;
import com.parse.facebook.ParseFacebookUtils;
import com.welrevex.hearrate.model.ActivityData;
import com.welrevex.hearrate.model.ChatRoom;
import com.welrevex.hearrate.model.Event;
import com.welrevex.hearrate.model.Flag;
import com.welrevex.hearrate.model.HRFUser;
import com.welrevex.hearrate.model.Message;
import com.welrevex.hearrate.model.Post;

/**
 * The app's start: registers the Parse subclasses, connects the Parse SDK to the server that
 * BuildConfig names, and initialises the image loader, the Facebook SDK and Parse's Facebook sign-in.
 */
public class HeartRateApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration makes Parse build HRFUser and the other model types for fetched and current
        // objects, so casts such as the one in ParseManager.getCurrentUser succeed.
        ParseObject.registerSubclass(HRFUser.class);
        ParseObject.registerSubclass(ActivityData.class);
        ParseObject.registerSubclass(ChatRoom.class);
        ParseObject.registerSubclass(Event.class);
        ParseObject.registerSubclass(Flag.class);
        ParseObject.registerSubclass(Message.class);
        ParseObject.registerSubclass(Post.class);
        // The Parse SDK expects the server address to end in a slash, so one is appended to the
        // configured URL.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(BuildConfig.PARSE_APP_ID)
                .server(BuildConfig.PARSE_SERVER_URL + "/")
                .build());

        // The image loader must be initialised before any screen asks ImageLoader.getInstance() to
        // display an image; createDefault uses the library's stock cache and thread settings.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        // The app id is set before sdkInitialize so the SDK finds it when it starts.
        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
        FacebookSdk.sdkInitialize(this);
        ParseFacebookUtils.initialize(this);
    }
}
