/*
 * Serializable holder of a username; Track references it as its user.
 */
package iptv.royalone.atlas.entity;

import java.io.Serializable;

public class User implements Serializable {
    public String username;
}
