package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The YouTube Data API v3 search call that the app makes for its channel's videos
 * (youtube/v3/search), answered from seed/youtube.json, newest first, paged by pageToken.
 */
final class YoutubeRoutes {

    private YoutubeRoutes() {
    }

    static void register(BackendServer server) {
        // Only key, maxResults and pageToken are read; the real search also filters and orders by
        // parameters such as q, channelId and order, and caps maxResults at 50.
        server.route("youtube/v3/search", request -> {
            if (request.param("key", "").isEmpty())
                return new BackendServer.Reply(403, BackendServer.envelope(403, "API key missing", null));
            JsonArray videos = server.seedArray("youtube");
            int perPage = request.intParam("maxResults", 5);
            String token = request.param("pageToken", "");
            int start = token.startsWith("page-") ? Integer.parseInt(token.substring(5)) : 0;
            JsonArray items = new JsonArray();
            for (int i = start; i < Math.min(start + perPage, videos.size()); i++) items.add(item(videos.get(i).getAsJsonObject()));
            JsonObject pageInfo = new JsonObject();
            pageInfo.addProperty("totalResults", videos.size());
            pageInfo.addProperty("resultsPerPage", perPage);
            JsonObject reply = new JsonObject();
            if (start + perPage < videos.size()) reply.addProperty("nextPageToken", "page-" + (start + perPage));
            reply.add("pageInfo", pageInfo);
            reply.add("items", items);
            return reply;
        });
    }

    private static JsonElement item(JsonObject video) {
        String id = video.get("videoId").getAsString();
        JsonObject videoId = new JsonObject();
        videoId.addProperty("kind", "youtube#video");
        videoId.addProperty("videoId", id);
        JsonObject thumbnails = new JsonObject();
        for (String size : new String[]{"default", "medium", "high"}) {
            JsonObject thumbnail = new JsonObject();
            thumbnail.addProperty("url", "http://localhost:" + BackendServer.PORT + "/thumbnails/" + id + ".png");
            thumbnails.add(size, thumbnail);
        }
        JsonObject snippet = new JsonObject();
        snippet.addProperty("publishedAt", video.get("publishedAt").getAsString());
        snippet.addProperty("title", video.get("title").getAsString());
        // The description repeats the title, where the real API returns the video's own
        // description.
        snippet.addProperty("description", video.get("title").getAsString());
        snippet.add("thumbnails", thumbnails);
        JsonObject item = new JsonObject();
        item.add("id", videoId);
        item.add("snippet", snippet);
        return item;
    }
}
