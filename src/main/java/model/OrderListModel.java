/*
 * Gson target for the list call: the lists field is filled from the JSON key of the same name and
 * stays null when the answer lacks that key.
 */
package model;

import java.util.List;

/**
 * The backend's main list.
 */
public class OrderListModel {

    private List<ListItem> lists;

    public List<ListItem> getLists() {
        return lists;
    }

    public static class ListItem {
        /** One of utils.ItemTypes. */
        public String type;
        public String title;
        /** The image's URL, absolute or relative to the backend. */
        public String image;
    }
}
