/*
 * Retrofit GET of /xmltv.php, whose response reaches the callback as an XMLRoot.
 */
package iptv.royalone.atlas.controller;

import iptv.royalone.atlas.entity.XMLRoot;

import retrofit.Callback;
import retrofit.http.GET;

public interface XtremeApiService {
	@GET("/xmltv.php")
	void getTVGuides(Callback<XMLRoot> cb);
}
