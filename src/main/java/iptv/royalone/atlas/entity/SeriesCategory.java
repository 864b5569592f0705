/*
 * Serializable series category: id, name, parent id and image; unlike Category, it has no
 * small-flag field.
 */
package iptv.royalone.atlas.entity;

import java.io.Serializable;

public class SeriesCategory implements Serializable {
    public String category_id;
    public String category_name;
    public String parent_id;
    public String category_img;
}
