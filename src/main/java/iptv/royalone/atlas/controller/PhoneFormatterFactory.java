package iptv.royalone.atlas.controller;

public class PhoneFormatterFactory
{

    /**
     * Builds a new instance on every call; nothing is cached.
     */
    public static com.google.a.b.a.a_2 buildPhoneFormatter()
    {
        com.google.a.a.c.v phoneUtil = com.google.a.a.a.a.a.a_2.a();
        com.google.a.a.a.a.b.a_2 source = com.google.a.a.a.a.b.a_2.a();
        return new com.google.a.b.a.a_2.a_3(phoneUtil, source, null).i("+").a();
    }
}
