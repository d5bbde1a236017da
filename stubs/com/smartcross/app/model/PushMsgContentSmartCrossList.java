// Stand-in for the push message's model: the promoted apps of a SmartCross push, filled by Gson.
package com.smartcross.app.model;

import java.util.List;

public class PushMsgContentSmartCrossList {
    public List<Item> list;

    public static class Item {
        public String packageName;
        public String title;
        public String description;
    }
}
