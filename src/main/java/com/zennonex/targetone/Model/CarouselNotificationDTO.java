package com.zennonex.targetone.Model;

import java.util.List;

/**
 * The carousel widget's content as Gson reads it: an orientation ("landscape" or "portrait") and
 * the items shown one at a time.
 */
public class CarouselNotificationDTO {
    String orientation;
    public List<item> items;

    public String getOrientation() {
        return orientation;
    }

    public static class item {
        String img_url;
        String link;
        String caption;
        String subcaption;

        public String getImg_url() {
            return img_url;
        }

        public String getLink() {
            return link;
        }

        public String getCaption() {
            return caption;
        }

        public String getSubcaption() {
            return subcaption;
        }
    }
}
