/*
 * Retrofit interface for the Twitter search endpoint. It sends the Authorization header, the
 * search text as q and the include_entities flag as a GET, and delivers the parsed TweetList to
 * the callback asynchronously.
 */
package iptv.royalone.atlas.controller;

import iptv.royalone.atlas.entity.TweetList;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Query;

public interface TwitterApiService {
	@GET("/1.1/search/tweets.json")
	void getTweetList(@Header("Authorization") String authorization,@Query("q") String trackName, @Query("include_entities") boolean entities, Callback<TweetList> cb);
}
