package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's own content server (its data): the catalogue that ContentServer answers from, read from
 * catalogue.json beside this class (copied onto the class path by the pom). Lists are chosen by channel, field
 * and word, ordered by a field and cut into pages; items are written in the forms that the app's beans read, with
 * pictures and play links on the server itself.
 */
class Catalogue {
    final JsonObject data;
    final List<JsonObject> videos = new ArrayList<>();
    private final String host;

    Catalogue(String host) throws java.io.IOException {
        this.host = host;
        try (Reader in = new InputStreamReader(Catalogue.class.getResourceAsStream("catalogue.json"), "UTF-8")) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        for (JsonElement video : data.getAsJsonArray("videos")) videos.add(video.getAsJsonObject());
    }

    List<JsonObject> list(String name) {
        return listOf(data.getAsJsonArray(name));
    }

    List<JsonObject> listOf(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) list.add(e.getAsJsonObject());
        return list;
    }

    static String text(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** the object of this list whose field has this value, or null */
    static JsonObject find(List<JsonObject> list, String field, String value) {
        for (JsonObject o : list) if (text(o, field).equals(value)) return o;
        return null;
    }

    JsonObject video(String id) {
        return id == null ? null : find(videos, "id", id);
    }

    JsonObject channel(String py) {
        return find(list("channels"), "py", py);
    }

    /** the videos whose fields have the given values; an empty or missing value chooses all */
    List<JsonObject> select(Map<String, String> fields) {
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonObject video : videos) {
            boolean all = true;
            for (Map.Entry<String, String> field : fields.entrySet()) {
                String value = field.getValue();
                if (value != null && !value.isEmpty() && !value.equals(text(video, field.getKey()))) all = false;
            }
            if (all) chosen.add(video);
        }
        return chosen;
    }

    /** the videos and actors whose title or name holds the word */
    List<JsonObject> matching(String word, List<JsonObject> among, String field) {
        List<JsonObject> chosen = new ArrayList<>();
        if (word == null || word.trim().isEmpty()) return chosen;
        for (JsonObject o : among) if (text(o, field).contains(word.trim())) chosen.add(o);
        return chosen;
    }

    /** highest first by a numeric field (hot, score) or the date ("time") */
    static List<JsonObject> order(List<JsonObject> list, final String field) {
        List<JsonObject> sorted = new ArrayList<>(list);
        if (field == null || field.isEmpty()) return sorted;
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                if ("time".equals(field)) return text(b, field).compareTo(text(a, field));
                return Double.compare(number(text(b, field)), number(text(a, field)));
            }
        });
        return sorted;
    }

    static double number(String s) {
        if (s == null) return 0;
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** page (from 1) of perpage items, or null when the list has no such page (page 1 of nothing is empty) */
    static <T> List<T> page(List<T> list, String page, String perpage, int defaultSize) {
        int size = (int) number(perpage);
        if (size <= 0) size = defaultSize;
        int n = page == null || page.isEmpty() ? 1 : (int) number(page);
        if (n < 1 || (n > 1 && (n - 1) * size >= list.size())) return null;
        return list.subList((n - 1) * size, Math.min(list.size(), n * size));
    }

    static int pages(int count, int size) {
        return Math.max(1, (count + size - 1) / size);
    }

    String pic(String id) {
        return host + "/pic/" + id + ".png";
    }

    String media(String id) {
        return host + "/media/" + id + ".mp4";
    }

    String channelName(String py) {
        return text(channel(py), "name");
    }

    /** the name of a video's value of one of its channel's filters (category, district, station) */
    String filterName(JsonObject video, String filter) {
        JsonObject channel = channel(text(video, "channel"));
        if (channel == null || !channel.has("filters") || !channel.getAsJsonObject("filters").has(filter)) return "";
        return text(find(listOf(channel.getAsJsonObject("filters").getAsJsonArray(filter)), "py", text(video, filter)), "name");
    }

    String actorNames(JsonObject video) {
        StringBuilder names = new StringBuilder();
        JsonArray ids = video.getAsJsonArray("actors");
        if (ids != null) {
            for (JsonElement id : ids) {
                JsonObject actor = find(list("actors"), "id", id.getAsString());
                if (actor != null) names.append(names.length() > 0 ? " " : "").append(text(actor, "name"));
            }
        }
        return names.toString();
    }

    String latest(JsonObject video) {
        String latest = text(video, "latest");
        if (latest.isEmpty()) return "";
        if ("zy".equals(text(video, "channel"))) return latest + "期";
        return text(video, "episodes").equals(latest) ? latest + "集全" : "更新至" + latest + "集";
    }

    /** a floor's item (IndexEntity list, focus) */
    JsonObject floorItem(JsonObject video, String picType) {
        JsonObject item = new JsonObject();
        String id = text(video, "id");
        item.addProperty("id", id);
        item.addProperty("title", text(video, "title"));
        item.addProperty("media", text(video, "channel"));
        item.addProperty("pic", pic(id));
        item.addProperty("pic_type", picType);
        item.addProperty("score", text(video, "score"));
        item.addProperty("latest", latest(video));
        item.addProperty("description", text(video, "description"));
        item.addProperty("source", text(video, "source"));
        item.addProperty("is_detail", "1");
        item.addProperty("catch_type", "2");
        item.addProperty("url", host + "/html/video.html?id=" + id);
        item.addProperty("player_url", media(id));
        return item;
    }

    /** a channel list's item (FilterEntity, search results) */
    JsonObject listItem(JsonObject video) {
        JsonObject item = new JsonObject();
        String id = text(video, "id");
        item.addProperty("id", Integer.parseInt(id));
        item.addProperty("title", text(video, "title"));
        item.addProperty("media", text(video, "channel"));
        item.addProperty("pic", pic(id));
        item.addProperty("description", text(video, "description"));
        item.addProperty("latest", latest(video));
        item.addProperty("score", text(video, "score"));
        item.addProperty("pv", text(video, "hot"));
        item.addProperty("tag_name", "mianfei".equals(text(video, "state")) ? "免费" : "");
        item.addProperty("year", text(video, "year"));
        item.addProperty("actor", actorNames(video));
        item.addProperty("director", text(video, "director"));
        item.addProperty("source", text(video, "source"));
        item.addProperty("type", filterName(video, "category"));
        item.addProperty("region", filterName(video, "district"));
        item.addProperty("station", filterName(video, "station"));
        item.addProperty("is_web", "0");
        return item;
    }

    /** a short video's item (FilterShortEntity) */
    JsonObject shortItem(JsonObject video) {
        JsonObject item = new JsonObject();
        String id = text(video, "id");
        item.addProperty("id", Integer.parseInt(id));
        item.addProperty("title", text(video, "title"));
        item.addProperty("source", text(video, "source"));
        item.addProperty("image", pic(id));
        item.addProperty("duration", text(video, "duration"));
        item.addProperty("linkM", media(id));
        item.addProperty("publish", text(video, "time"));
        item.addProperty("introduction", text(video, "description"));
        item.addProperty("count", text(video, "hot"));
        return item;
    }

    /** a small video's item (SmallVideoListEntity lists) with its author */
    JsonObject smallItem(JsonObject video) {
        JsonObject author = find(list("authors"), "aid", text(video, "aid"));
        JsonObject item = new JsonObject();
        String id = text(video, "id");
        item.addProperty("id", id);
        item.addProperty("vid", id);
        item.addProperty("title", text(video, "title"));
        item.addProperty("tab", text(video, "tab"));
        item.addProperty("aid", text(video, "aid"));
        item.addProperty("name", text(author, "name"));
        item.addProperty("img", pic(text(video, "aid")));
        item.addProperty("cloud_image_path", pic("s" + id));
        item.addProperty("cloud_video_path", media("s" + id));
        item.addProperty("thumbup_count", text(video, "thumbup"));
        item.addProperty("share_count", text(video, "share"));
        return item;
    }
}
