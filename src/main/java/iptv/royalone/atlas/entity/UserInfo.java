/*
 * Serializable account record; Gson maps the exp_date, is_trial, active_cons, created_at and
 * max_connections keys onto differently named fields.
 */
package iptv.royalone.atlas.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfo implements Serializable {
    /**
     * Strings default to empty and auth to 0 when left unset.
     */
    public String username = "";
    public String password = "";
    public String message = "";
    public Integer auth = 0;
    public String status = "";
    @SerializedName("exp_date")
    public String expireDate;
    /**
     * Primitive boolean, so it reads false when absent.
     */
    @SerializedName("is_trial")
    public boolean Trial;
    @SerializedName("active_cons")
    public String ActiveCons;
    @SerializedName("created_at")
    public String CreatedAt;
    @SerializedName("max_connections")
    public Integer maxConnections;
}
