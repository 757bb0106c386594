// Cloud code of the HeartRate stub server: the app's server logic, written from the app's callers.
const MASTER = { useMasterKey: true };
const Activity = Parse.Object.extend('Activity');

// Discover sections: reply key, lookingFor option, gender setting and Activity type suffix.
const SECTIONS = [
  { key: 'workout', option: 'workout buddy', gender: 'lookingForWorkout', suffix: 'Workout' },
  { key: 'dating', option: 'relationship', gender: 'lookingForDating', suffix: 'Dating' },
  { key: 'friends', option: 'just friends', gender: 'lookingForFriends', suffix: 'Friends' },
];
// The _User fields a DiscoverItem carries.
const ITEM_KEYS = ['username', 'fullName', 'dateOfBirth', 'location', 'occupation', 'relationshipStatus',
  'aboutMe', 'eatingHabits', 'fitnessActivities', 'images'];
const FEED_TEXT = {
  followed: (name) => `${name} followed you`,
  postLiked: (name) => `${name} liked your post`,
  heartbeat: (name) => `${name} sent you a heartbeat`,
  profileMatched: (name) => `You matched with ${name}`,
};

// Arrays the app fills with addUnique/addAllUnique. parse-server's AddUnique on PostgreSQL does not keep the
// order, so each save stores the array it produces, in the app's order, as a plain value.
const ORDERED = { _User: ['images', 'fitnessActivities', 'eatingHabits'], Event: ['images', 'fitnessActivities'] };
Object.entries(ORDERED).forEach(([className, keys]) => Parse.Cloud.beforeSave(className, (req) => {
  keys.filter((key) => req.object.dirty(key) && req.object.get(key) !== undefined)
    .forEach((key) => req.object.set(key, req.object.get(key)));
}));

function badArgument(message) {
  return new Parse.Error(Parse.Error.VALIDATION_ERROR, message);
}

// The caller, read afresh so that its latest settings apply.
async function caller(req) {
  if (!req.user) throw new Parse.Error(Parse.Error.INVALID_SESSION_TOKEN, 'No signed-in user.');
  return req.user.fetch(MASTER);
}

// A number parameter (parameters arrive as strings); missing or empty gives 0.
function number(params, name) {
  const value = params[name];
  if (value === undefined || value === '') return 0;
  const n = Number(value);
  if (!Number.isFinite(n)) throw badArgument(`${name} is not a number.`);
  return n;
}

// Another existing user, named by the parameter `name`.
async function otherUser(req, me, name) {
  const id = req.params[name];
  if (typeof id !== 'string' || !id || id === me.id) throw badArgument(`Bad ${name}.`);
  return new Parse.Query(Parse.User).get(id, MASTER).catch(() => {
    throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, `No user ${id}.`);
  });
}

// Whether one of the two users blocked the other (an Activity row of type "blocked" that BlockUser keeps).
async function blocked(a, b) {
  return (await Parse.Query.or(activities('blocked', a, b), activities('blocked', b, a)).first(MASTER)) !== undefined;
}

function sectionsOf(user) {
  const options = (user.get('lookingFor') || '').split(',').map((s) => s.trim().toLowerCase());
  return SECTIONS.filter((s) => options.includes(s.option));
}

// Whole years since a dateOfBirth string (yyyy-MM-dd'T'HH:mm:ss.SSSZ), or null if it has none.
function age(dateOfBirth, now) {
  const m = /^(\d{4})-(\d{2})-(\d{2})/.exec(dateOfBirth || '');
  if (!m) return null;
  const beforeBirthday = now.getMonth() + 1 < +m[2] || (now.getMonth() + 1 === +m[2] && now.getDate() < +m[3]);
  return now.getFullYear() - m[1] - (beforeBirthday ? 1 : 0);
}

// Orders users by objectId, then shuffles them with a seeded generator when a seed is given.
function order(users, seed) {
  users.sort((a, b) => (a.id < b.id ? -1 : 1));
  if (!seed) return users;
  let state = seed >>> 0;
  const random = () => {
    state = (state + 0x6d2b79f5) >>> 0;
    let t = Math.imul(state ^ (state >>> 15), 1 | state);
    t ^= t + Math.imul(t ^ (t >>> 7), 61 | t);
    return ((t ^ (t >>> 14)) >>> 0) / 4294967296;
  };
  for (let i = users.length - 1; i > 0; i--) {
    const j = Math.floor(random() * (i + 1));
    [users[i], users[j]] = [users[j], users[i]];
  }
  return users;
}

function discoverItem(user) {
  const json = user.toJSON();
  const item = { objectId: user.id };
  ITEM_KEYS.forEach((key) => {
    if (json[key] !== undefined) item[key] = json[key];
  });
  return item;
}

// The Activity rows of the given type, from `from` and to `to` where these are given.
function activities(type, from, to) {
  const query = new Parse.Query(Activity).equalTo('type', type);
  if (from) query.equalTo('fromUser', from);
  if (to) query.equalTo('toUser', to);
  return query;
}

// Ids of the other users on the Activity rows of the given type from `from`, or else to `to`.
async function activityUserIds(type, from, to) {
  const rows = await activities(type, from, to).findAll(MASTER);
  return rows.map((row) => (from ? row.get('toUser') : row.get('fromUser'))).filter(Boolean).map((u) => u.id);
}

// DiscoverFeedV3 and V5. V3: per enabled section the users within distance, age range and the section's
// gender. V5 (likedMe): per enabled section the users who liked the caller there, with no distance, age
// or gender filter. Both leave out the caller, the users the caller blocked or was blocked by, and the users the
// caller already liked or passed in that section.
// minAge, maxAge and distance of 0 or missing (filters never saved) set no bound; so does limit.
async function discover(req, likedMe) {
  const me = await caller(req);
  const latitude = number(req.params, 'latitude');
  const longitude = number(req.params, 'longitude');
  const minAge = number(req.params, 'minAge');
  const maxAge = number(req.params, 'maxAge');
  const distance = number(req.params, 'distance');
  const seed = number(req.params, 'seed');
  const limit = number(req.params, 'limit');
  const now = new Date();
  const enabled = sectionsOf(me);
  const result = {};
  const blocks = [...(await activityUserIds('blocked', me)), ...(await activityUserIds('blocked', null, me))];
  for (const section of SECTIONS) {
    result[section.key] = [];
    if (!enabled.includes(section)) continue;
    const done = [
      ...blocks,
      ...(await activityUserIds('profileLiked' + section.suffix, me)),
      ...(await activityUserIds('profilePassed' + section.suffix, me)),
    ];
    // Up to 1000 candidates (the nearest ones when distance is set) are ordered and cut to limit.
    const query = new Parse.Query(Parse.User).notContainedIn('objectId', [me.id, ...done]).limit(1000);
    if (likedMe) {
      query.containedIn('objectId', await activityUserIds('profileLiked' + section.suffix, null, me));
    } else {
      const gender = me.get(section.gender);
      // A missing gender setting, like "both", takes any gender.
      if (gender && gender !== 'both') query.equalTo('gender', gender);
      if (distance > 0) query.withinKilometers('coordinates', new Parse.GeoPoint(latitude, longitude), distance);
    }
    let users = await query.find(MASTER);
    if (!likedMe && (minAge > 0 || maxAge > 0)) {
      users = users.filter((u) => {
        const years = age(u.get('dateOfBirth'), now);
        return years !== null && (minAge <= 0 || years >= minAge) && (maxAge <= 0 || years <= maxAge);
      });
    }
    users = order(users, seed);
    if (limit > 0) users = users.slice(0, limit);
    result[section.key] = users.map(discoverItem);
  }
  return result;
}

Parse.Cloud.define('DiscoverFeedV3', (req) => discover(req, false));
Parse.Cloud.define('DiscoverFeedV5', (req) => discover(req, true));

function chatRoomsOf(user) {
  return new Parse.Query('ChatRoom').equalTo('participants', user);
}

// Deletes the given chat rooms and their messages.
async function destroyChatRooms(rooms) {
  if (rooms.length === 0) return;
  const messages = await new Parse.Query('Message').containedIn('chatRoom', rooms).findAll(MASTER);
  await Parse.Object.destroyAll(messages, MASTER);
  await Parse.Object.destroyAll(rooms, MASTER);
}

// The ChatRoom of the two users, created when they have none.
async function chatRoomOf(a, b) {
  const room = await Parse.Query.and(chatRoomsOf(a), chatRoomsOf(b)).first(MASTER);
  if (room) return room;
  const created = new Parse.Object('ChatRoom');
  created.relation('participants').add([a, b]);
  return created.save(null, MASTER);
}

// After the caller's like (activityObjectId), records a match when the liked user liked the caller in the
// same section, the two are not matched yet and neither blocked the other: profileMatched both ways and
// their ChatRoom. Answers the number of matches made.
Parse.Cloud.define('MatchCountForActivity', async (req) => {
  const me = await caller(req);
  const id = req.params.activityObjectId;
  if (typeof id !== 'string' || !id) throw badArgument('Bad activityObjectId.');
  const like = await new Parse.Query(Activity).get(id, MASTER).catch(() => {
    throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, `No activity ${id}.`);
  });
  const type = like.get('type');
  const liked = like.get('toUser');
  const isLike = SECTIONS.some((s) => type === 'profileLiked' + s.suffix);
  if (!isLike || !liked || !like.get('fromUser') || like.get('fromUser').id !== me.id) {
    throw badArgument('The activity is not a like of the caller.');
  }
  const likedBack = await activities(type, liked, me).first(MASTER);
  const matched = await activities('profileMatched', me, liked).first(MASTER);
  if (!likedBack || matched || (await blocked(me, liked))) return 0;
  await Parse.Object.saveAll([
    new Activity({ type: 'profileMatched', fromUser: me, toUser: liked }),
    new Activity({ type: 'profileMatched', fromUser: liked, toUser: me }),
  ], MASTER);
  await chatRoomOf(me, liked);
  return 1;
});

// The caller's notifications, newest first.
Parse.Cloud.define('ActivityFeed', async (req) => {
  const me = await caller(req);
  const rows = await new Parse.Query(Activity).equalTo('toUser', me).containedIn('type', Object.keys(FEED_TEXT))
    .include('fromUser').include('post').descending('createdAt').find(MASTER);
  return rows.filter((row) => row.get('fromUser')).map((row) => {
    const from = row.get('fromUser');
    const images = from.get('images') || [];
    // The app reads fromUser.image.url unchecked: a user with no photo gets an image whose url is null.
    const feed = {
      fromUser: { objectId: from.id, fullName: from.get('fullName'), image: { url: images.length > 0 ? images[0].url() : null } },
      description: FEED_TEXT[row.get('type')](from.get('fullName') || from.get('username')),
      timestamp: { __type: 'Date', iso: row.createdAt.toISOString() },
    };
    const post = row.get('post');
    if (post && post.get('photo')) feed.post = { objectId: post.id, photo: { url: post.get('photo').url() } };
    return feed;
  });
});

// Removes the caller's user and the rows that point at it.
Parse.Cloud.define('DeleteAccount', async (req) => {
  const me = await caller(req);
  await destroyChatRooms(await chatRoomsOf(me).findAll(MASTER));
  const pointing = [
    Parse.Query.or(new Parse.Query(Activity).equalTo('fromUser', me), new Parse.Query(Activity).equalTo('toUser', me)),
    Parse.Query.or(new Parse.Query('Flag').equalTo('fromUser', me), new Parse.Query('Flag').equalTo('toUser', me)),
    new Parse.Query('Post').equalTo('poster', me),
    new Parse.Query('Event').equalTo('organizer', me),
    new Parse.Query(Parse.Session).equalTo('user', me),
  ];
  for (const query of pointing) await Parse.Object.destroyAll(await query.findAll(MASTER), MASTER);
  await me.destroy(MASTER);
  return true;
});

// Records that the caller blocked userId and removes the chat rooms the two share; answers how many.
Parse.Cloud.define('BlockUser', async (req) => {
  const me = await caller(req);
  const other = await otherUser(req, me, 'userId');
  if (!(await activities('blocked', me, other).first(MASTER))) {
    // Only the server reads or changes the record.
    await new Activity({ type: 'blocked', fromUser: me, toUser: other }).setACL(new Parse.ACL()).save(null, MASTER);
  }
  const rooms = await Parse.Query.and(chatRoomsOf(me), chatRoomsOf(other)).findAll(MASTER);
  await destroyChatRooms(rooms);
  return rooms.length;
});

// Finds or opens the ChatRoom of the caller and the organizer, unless one blocked the other; answers its objectId.
Parse.Cloud.define('GetInTouch', async (req) => {
  const me = await caller(req);
  const organizer = await otherUser(req, me, 'organizerId');
  if (await blocked(me, organizer)) throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'One of you blocked the other.');
  return (await chatRoomOf(me, organizer)).id;
});

// Removes the caller's profilePassed rows, so passed users show again; answers how many.
Parse.Cloud.define('ClearPassedRelation', async (req) => {
  const me = await caller(req);
  if (req.params.userId !== me.id) throw badArgument('userId must be the signed-in user.');
  const types = ['profilePassed', ...SECTIONS.map((s) => 'profilePassed' + s.suffix)];
  const rows = await new Parse.Query(Activity).equalTo('fromUser', me).containedIn('type', types).findAll(MASTER);
  await Parse.Object.destroyAll(rows, MASTER);
  return rows.length;
});
