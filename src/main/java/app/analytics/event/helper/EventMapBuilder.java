package app.analytics.event.helper;

import java.util.HashMap;

/**
 * Builds the inner maps of the nested analytics events.
 */
public class EventMapBuilder {
    // The one-entry map {key: value}.
    public static HashMap<String, Object> buildEventMap(String key, Object value) {
        // Each call returns a new mutable map, so the caller may add more entries.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(key, value);
        return map;
    }
}
