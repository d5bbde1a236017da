// Stand-in for the event tracker library: the values of one event.
package tracker;

import java.util.LinkedHashMap;
import java.util.Map;

public class EventTracker {
    public static class Params {
        private final Map<String, String> values = new LinkedHashMap<>();

        public void put(String key, String value) {
            values.put(key, value);
        }

        @Override
        public String toString() {
            return values.toString();
        }
    }
}
