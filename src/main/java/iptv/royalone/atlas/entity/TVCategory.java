/*
 * Describes a TV category by name, id, image and parent id, and is Serializable.
 */
package iptv.royalone.atlas.entity;

import java.io.Serializable;

public class TVCategory  implements Serializable {
    public String category_name;
    public String category_id;
    public String category_img;
    public String parent_id;

    public TVCategory() {
    }
    /**
     * Sets only the name and leaves the other fields null.
     */
    public TVCategory(String category_name) {
        this.category_name = category_name;
    }
}
