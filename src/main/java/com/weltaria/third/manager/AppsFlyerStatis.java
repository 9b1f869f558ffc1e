package com.weltaria.third.manager;

import java.util.ArrayList;

/**
 * The online-time levels of AppUserTimeConfig.json, for phones and for tablets.
 */
public class AppsFlyerStatis {

    private ArrayList<EventItem> phone;
    private ArrayList<EventItem> pad;

    public ArrayList<EventItem> getPhone() {
        return phone;
    }

    public ArrayList<EventItem> getPad() {
        return pad;
    }

    public static class EventItem {
        /** Minutes in the app at which the events are sent. */
        private int minTime;
        /** The levels sent, each as time_level_N. */
        private ArrayList<String> events;

        public int getMinTime() {
            return minTime;
        }

        public ArrayList<String> getEvents() {
            return events;
        }
    }
}
