/*
 * Builds a GData feed URL for a user's uploads or for a playlist and fetches it as JSON with
 * HttpConnectionImpl. It then turns each feed entry into a YouTubeVideoInfo and returns them in a
 * YouTubeVideoInfoList. The public loaders differ only in the URL prefix and suffix, and all of
 * them go through getVideos for the request and the parsing. All members are static and keep no
 * state between calls.
 */
package br.veltaren.youtube;

import br.veltaren.network.HttpConnectionImpl;
import br.veltaren.youtube.YouTubeVideoInfoList.YouTubeVideoInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * API do YouTube para pesquisar videos por usuario.
 */
public class YouTubeHelper {
	public static final String YOUTUBE_GDATA_SERVER = "http://gdata.youtube.com";
	public static final String VIDEOS_FEED = YOUTUBE_GDATA_SERVER + "/feeds/api/videos";
	public static final String USER_FEED_PREFIX = YOUTUBE_GDATA_SERVER + "/feeds/api/users/";
	public static final String UPLOADS_FEED_SUFFIX = "/uploads?alt=json";
	public static final String PLAYLIST_FEED_PREFIX = YOUTUBE_GDATA_SERVER + "/feeds/api/playlists/";
	public static final String PLAYLIST_FEED_SUFFIX = "?alt=json";
	
	public static final YouTubeVideoInfoList loadUploadedVideosList(String user) throws JSONException, IOException {
		// A maxResults of 0 adds no limit parameters, so the feed decides how many entries come
		// back.
		return loadUploadedVideosList(user,0);
	}

	public static final YouTubeVideoInfoList loadUploadedVideosList(String user, int maxResults) throws JSONException, IOException {
		StringBuffer sUrl = new StringBuffer(USER_FEED_PREFIX);
		sUrl.append(user);
		sUrl.append(UPLOADS_FEED_SUFFIX);
		sUrl.append("&format=1");

		// Extra parameters are added only for a positive limit. For example, user "abc" with 10
		// gives .../users/abc/uploads?alt=json&format=1&max-results=10&hd=true&v=2.
		if (maxResults > 0) {
			sUrl.append("&max-results=").append(maxResults);
			sUrl.append("&hd=true");
			sUrl.append("&v=2");
		}
		return getVideos(sUrl.toString());
	}
	public static final YouTubeVideoInfoList loadPlaylistVideosList(String playlistId) throws JSONException, IOException {
		return loadPlaylistVideosList(playlistId, 0);
	}

	public static final YouTubeVideoInfoList loadPlaylistVideosList(String playlistId, int maxResults) throws JSONException, IOException {
		StringBuffer sUrl = new StringBuffer(PLAYLIST_FEED_PREFIX);
		sUrl.append(playlistId);
		// The suffix supplies the "?" so that every later parameter can start with "&".
		sUrl.append(PLAYLIST_FEED_SUFFIX);
		sUrl.append("&format=1");
		if (maxResults > 0) {
			sUrl.append("&max-results=").append(maxResults);
			sUrl.append("&hd=true");
			sUrl.append("&v=2");
		}
		return getVideos(sUrl.toString());
	}
	
	private static YouTubeVideoInfoList getVideos(String sUrl) throws IOException, JSONException {

		// Faz a requisição GET
		HttpConnectionImpl conn = new HttpConnectionImpl();
		String jsonString = conn.doGet(sUrl);
		JSONObject json = new JSONObject(jsonString);
		JSONObject feed = (JSONObject)json.get("feed");
		// In org.json, get throws JSONException when "entry" is missing, so a feed without that
		// key raises an exception instead of returning an empty list.
		JSONArray jsonarray = (JSONArray)feed.get("entry");
		int count = jsonarray.length();
		List<YouTubeVideoInfo> videos = new ArrayList<YouTubeVideoInfo>(count);
		// An entry that fails halfway is lost because add runs last, while entries added earlier
		// are kept.
		try {
			// Faz a análise do JSON
			for (int i = 0; i < count; ++i) {
				YouTubeVideoInfo videoInfo = new YouTubeVideoInfo();
				JSONObject entry = jsonarray.getJSONObject(i);
				videoInfo.title = getKey(entry,"title");
				videoInfo.date = getKey(entry,"published");
				JSONObject mediaGroup = entry.optJSONObject("media$group");
				// Entries without media$group are skipped and never added.
				if(mediaGroup!=null) {
					// Url do video
					JSONArray mediaPlayer = mediaGroup.optJSONArray("media$player");
					if(mediaPlayer!=null) {
						videoInfo.url = mediaPlayer.getJSONObject(0).getString("url");
					}
					// URL Streamming 
					JSONArray content = mediaGroup.optJSONArray("media$content");
					if(content!=null) {
						for(int j=0;j<content.length();j++) {
							// Each pass overwrites the field, so the last content item wins; with
							// three items, the third item's url is kept.
							videoInfo.urlStreamming = content.getJSONObject(j).getString("url");
						}
					}
					// Thumb do video
					JSONArray thumbnail = mediaGroup.optJSONArray("media$thumbnail");
					if(thumbnail!=null) {
						videoInfo.thumbUrl = thumbnail.getJSONObject(0).getString("url");
					}
					// Duração do video
					JSONObject duration = mediaGroup.optJSONObject("yt$duration");
					if(duration!=null) {
						videoInfo.durationSeconds = duration.getInt("seconds");
					}

					// Dados da estatística (se o item não existir, optJSONObject retorna null)
					JSONObject statistics = entry.optJSONObject("yt$statistics");
					if(statistics!=null) {
						videoInfo.viewCount = statistics.getLong("viewCount");
					}

					videos.add(videoInfo);
				}

			}
		} catch (Exception e) {
			// Interrompe a análise no primeiro erro, mantendo os videos já lidos
		}		
		// Popula o vetor de videos
		YouTubeVideoInfoList result = new YouTubeVideoInfoList();
		result.list = videos;
		return result;
	}
	
	/**
	 * Returns the "$t" text of a nested object, so {"title":{"$t":"X"}} gives "X". A missing key
	 * throws JSONException, which ends the parsing loop.
	 */
	private static String getKey(JSONObject jsonobject, String key) throws JSONException {
		JSONObject o = jsonobject.getJSONObject(key); 
		return o!=null? o.getString("$t"):null;
	}

}
