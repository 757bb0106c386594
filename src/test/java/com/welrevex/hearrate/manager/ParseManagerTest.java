/*
 * Checks ParseManager's follow and heartbeat calls end to end against the server. The results are
 * read back through TestSupport's count and find, which take a lambda that passes their callback
 * into the ParseManager query.
 */
package com.welrevex.hearrate.manager;

import static com.welrevex.hearrate.TestSupport.count;
import static com.welrevex.hearrate.TestSupport.find;
import static com.welrevex.hearrate.TestSupport.save;
import static org.junit.Assert.assertEquals;

import com.parse.ParseUser;
import com.welrevex.hearrate.TestSupport;
import com.welrevex.hearrate.model.ActivityData;
import com.welrevex.hearrate.model.ActivityType;
import com.welrevex.hearrate.model.HRFUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParseManagerTest {

    /**
     * The profile screen's path: follow and heartbeat a user, then read back the counts and the
     * follower list that DiscoverDetailFragment shows.
     */
    @Test
    public void followAndHeartbeatReachTheServerAndComeBack() throws Exception {
        ParseUser.logOut();
        HRFUser target = TestSupport.signUp();
        HRFUser follower = TestSupport.signUp();
        // The second sign-up leaves the follower current, so the follow and heartbeat below come
        // from it.
        assertEquals(follower.getObjectId(), ParseManager.getCurrentUser().getObjectId());
        assertEquals(0, count(cb -> ParseManager.isUserFollowed(target, cb)));

        save(cb -> ParseManager.follow(target.getObjectId(), cb));
        save(cb -> ParseManager.heartbeat(target.getObjectId(), cb));

        assertEquals(1, count(cb -> ParseManager.isUserFollowed(target, cb)));
        assertEquals(1, count(cb -> ParseManager.isUserHeartbeat(target, cb)));
        assertEquals(1, count(cb -> ParseManager.getFollowersCount(target, cb)));
        // Following is one-way: the target follows no one, while the follower's followed count is
        // one.
        assertEquals(0, count(cb -> ParseManager.getFollowedCount(target, cb)));
        assertEquals(1, count(cb -> ParseManager.getFollowedCount(follower, cb)));

        List<ActivityData> followers = find(cb -> ParseManager.getFollowers(target, cb));
        assertEquals(1, followers.size());
        assertEquals(ActivityType.FOLLOWED, followers.get(0).getType());
        assertEquals(follower.getUsername(), followers.get(0).getFromUser().getUsername());
        assertEquals(1, TestSupport.<ActivityData>find(cb -> ParseManager.getFollowed(follower, cb)).size());
    }
}
