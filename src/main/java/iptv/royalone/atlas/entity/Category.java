/*
 * Serializable category record; Gson fills small_flag from the JSON key small-flag.
 */
package iptv.royalone.atlas.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Category implements Serializable {
    public String category_id;
    public String category_name;
    public String parent_id;
    public String category_img;
    @SerializedName("small-flag")
    public String small_flag;

    public Category() {

    }

    /**
     * Builds a category with only a name; the id and other fields stay null.
     */
    public Category(String category_name) {
        this.category_name = category_name;
    }
}
