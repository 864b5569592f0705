/*
 * Simple XML root for a tv element holding its generator attributes and lists of XMLChannel and
 * XMLProgramme entries.
 */
package iptv.royalone.atlas.entity;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "tv")
public class XMLRoot {

    @Attribute(name = "generator-info-name")
    public String generator_info_name;

    @Attribute(name = "generator-info-url")
    public String generator_info_url;

    /**
     * inline = true puts each entry directly under tv, with no wrapping list element.
     */
    @ElementList(inline = true)
    public List<XMLChannel> channels = new ArrayList<>();

    @ElementList(inline = true)
    public List<XMLProgramme> programmes = new ArrayList<>();

}
