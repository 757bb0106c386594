// Part of the stand-in for Parse's LiveQuery client (com.parse.livequery), written for this app: it
// sits in com.parse to read what the Parse SDK keeps package-private: the application id, a query's
// class name, where clause and includes, and the decoding of an object's JSON into its subclass.
package com.parse;

import org.json.JSONException;
import org.json.JSONObject;

public final class ParseLiveQueryCoder {

    private ParseLiveQueryCoder() {
    }

    public static String applicationId() {
        return ParsePlugins.get().applicationId();
    }

    /** The query as a LiveQuery subscription names it: {"className": ..., "where": {...}}. */
    public static JSONObject encodeQuery(ParseQuery<?> query) throws JSONException {
        ParseQuery.State<?> state = query.getBuilder().build();
        return new JSONObject()
                .put("className", state.className())
                .put("where", PointerEncoder.get().encode(state.constraints()));
    }

    /**
     * Decodes an event's object into the query's ParseObject subclass, and fetches the pointers the
     * query includes, which LiveQuery events carry as bare pointers.
     */
    public static <T extends ParseObject> T decodeObject(JSONObject json, ParseQuery<T> query)
            throws ParseException {
        ParseQuery.State<T> state = query.getBuilder().build();
        T object = ParseObject.fromJSON(json, state.className(), ParseDecoder.get());
        for (String include : state.includes()) {
            ParseObject parent = object;
            for (String key : include.split("\\.")) {
                Object value = parent.has(key) ? parent.get(key) : null;
                if (!(value instanceof ParseObject)) {
                    break;
                }
                parent = ((ParseObject) value).fetchIfNeeded();
            }
        }
        return object;
    }
}
