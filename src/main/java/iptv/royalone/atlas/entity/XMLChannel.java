/*
 * Maps one channel element with Simple XML: its id attribute, its display-name text and an icon
 * source.
 */
package iptv.royalone.atlas.entity;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "channel")
public class XMLChannel {

    @Attribute
    public String id;

    @Element(name = "display-name")
    public String display_name;

    /**
     * Path makes src come from the nested icon element, not from channel itself.
     */
    @Attribute(name = "src")
    @Path(value = "icon")
    public String src;
}
