package iptv.royalone.atlas.entity;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "programme")
public class XMLProgramme {


    @Attribute
    public String channel;

    /**
     * Kept as raw text; EpgScheduler parses start and stop with the pattern "yyyyMMddHHmmss Z".
     */
    @Attribute
    public String start;

    @Attribute
    public String stop;

   @Element
   public String title;

    /**
     * Optional, so this is null when the element is absent.
     */
    @Element(required = false)
    public String desc;


}
