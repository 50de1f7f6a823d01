// Stand-in for the Kochava tracker: keeps its configuration and the events sent; no attribution server here.
package com.kochava.base;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    public static Configuration configuration = null;
    public static final List<Event> events = new ArrayList<Event>();

    /**
     * Kochava's configure starts the tracker, but this stub only stores the configuration, and
     * nothing in it ever calls the attribution listener.
     */
    public static void configure(Configuration config) {
        configuration = config;
    }

    /**
     * Kochava sends each event to its servers, but this stub only logs it and appends it to
     * events.
     */
    public static void sendEvent(Event event) {
        Log.d("Tracker", event.name + " " + event.data);
        events.add(event);
    }

    public static String getDeviceId() {
        return configuration == null ? "" : "KA" + Settings.Secure.getString(
                configuration.context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // attribution comes from Kochava's server, which is not here: none received
    public static String getAttribution() {
        return "";
    }

    public static class Configuration {
        public final Context context;
        public String appGuid;
        public int logLevel;
        public AttributionListener attributionListener;

        public Configuration(Context context) {
            this.context = context;
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }

        public Configuration setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Configuration setAttributionListener(AttributionListener listener) {
            this.attributionListener = listener;
            return this;
        }
    }

    public static class Event {
        public final String name;
        public final Map<String, Object> data = new LinkedHashMap<String, Object>();

        public Event(String name) {
            this.name = name;
        }

        // a standard event type: 4 checkout start, 6 purchase, 8 registration complete
        public Event(int standardType) {
            this.name = "standard:" + standardType;
        }

        private Event put(String key, Object value) {
            data.put(key, value);
            return this;
        }

        public Event addCustom(String key, String value) {
            return put(key, value);
        }

        public Event setUserId(String userId) {
            return put("user_id", userId);
        }

        public Event setUserName(String userName) {
            return put("user_name", userName);
        }

        public Event setCurrency(String currency) {
            return put("currency", currency);
        }

        public Event setOrderId(String orderId) {
            return put("order_id", orderId);
        }

        public Event setPrice(double price) {
            return put("price", price);
        }

        public Event setLevel(String level) {
            return put("level", level);
        }
    }
}
