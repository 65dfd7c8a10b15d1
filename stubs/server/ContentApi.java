package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.Catalogue.text;

/**
 * Stand-in for the app's own content server (its "?ctl=" API): one answer per ctl and act that the app's screens
 * send, computed from the catalogue and the request, in the form that the app's beans read. Comments, feedback,
 * collections, likes and the nickname are kept here, in memory, and read back by the next request.
 */
class ContentApi {
    private final Catalogue catalogue;
    private final String host;
    private final List<JsonObject> comments = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final List<JsonObject> feedback = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final Map<String, List<String>> records = Collections.synchronizedMap(new LinkedHashMap<String, List<String>>());
    private final Map<String, Integer> likes = Collections.synchronizedMap(new LinkedHashMap<String, Integer>());
    private volatile String nickname = "";
    private static final int PAGE_SIZE = 20;

    ContentApi(Catalogue catalogue, String host) {
        this.catalogue = catalogue;
        this.host = host;
    }

    /** the answer to this ctl, or null when the server has no such ctl or act */
    String answer(String ctl, Map<String, String> p) {
        String act = p.containsKey("act") ? p.get("act") : "";
        switch (ctl) {
            case "home":
                return "getCategory".equals(act) ? categories(p) : act.isEmpty() ? floors(p.get("cate"), p.get("page")) : null;
            case "index":
                return "getClient".equals(act) ? floors(p.get("cate"), p.get("page")) : null;
            case "custom":
                return "getIndexArticle".equals(act) ? topicFloors(p.get("id"), p.get("page")) : null;
            case "customList":
                return customList(act, p);
            case "channel":
                return channel(act, p);
            case "searchHot":
                return "hotword".equals(act) ? hotWords() : null;
            case "search":
                return "think".equals(act) ? suggestions(p.get("word")) : "union".equals(act) ? ok(new JsonObject()) : null;
            case "searchApi":
                return search(p);
            case "shortVideo":
            case "smallVideo":
                return smallVideo(act, p);
            case "rank":
                return "list".equals(act) ? rank(p.get("media"), p.get("type")) : null;
            case "actor":
                return actor(act, p);
            case "liveList":
                return liveList();
            case "live":
                return live(act, p.get("tvid"));
            case "comment":
                return comment(act, p);
            case "feedback":
                return feedback(act, p);
            case "fav":
                return fav(act, p);
            case "nickname":
                return nickname(act, p);
            case "appRecommend":
                return appRecommend();
            case "friendsThird":
                // no activity in the catalogue
                return "getActivity".equals(act) ? ok(JsonParser.parseString("{\"code\":\"\",\"allCode\":\"\"}")) : null;
            case "ad":
                return "getSplashSort".equals(act) ? splash() : null;
            case "jar":
                return ok(catalogue.data.getAsJsonObject("config"));
            case "dyDetail":
            case "tvDetail":
            case "dmDetail":
            case "zyDetail":
            case "shortVideoDetail":
                // the details requests name their video under a hidden, empty parameter name: no video is named
                return ContentServer.NOT_FOUND;
            case "detail":
                // so does the play-link request (getPlayLink); the issues of a variety show are asked by id
                return "getPlaySource".equals(act) ? issues(p.get("id")) : "getPlayLink".equals(act) ? ContentServer.NOT_FOUND : null;
            case "phaseList":
                return episodes(act, p);
            default:
                return null;
        }
    }

    private JsonObject video(String id) {
        return catalogue.video(id);
    }

    /** the answers that are all on one page: a later page is unknown */
    private static boolean firstPage(String page) {
        return page == null || page.isEmpty() || "1".equals(page);
    }

    static String ok(JsonElement info) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "200");
        answer.addProperty("notice", "");
        answer.add("info", info);
        return answer.toString();
    }

    // ---------------------------------------------------------------- launcher

    private String splash() {
        JsonObject splash = new JsonObject();
        splash.add("splash", catalogue.data.getAsJsonObject("splash"));
        JsonObject info = new JsonObject();
        info.add("splash", splash);
        return ok(info);
    }

    // ---------------------------------------------------------------- home tab

    /** the home tab's categories (from=app), or the news tab's (index_type=zixun) */
    private String categories(Map<String, String> p) {
        JsonObject home = catalogue.data.getAsJsonObject("home");
        JsonArray categories = new JsonArray();
        if ("zixun".equals(p.get("index_type"))) {
            for (JsonElement news : home.getAsJsonArray("news")) {
                JsonObject category = news.getAsJsonObject().deepCopy();
                category.addProperty("type", "newsheadline");
                categories.add(category);
            }
        } else {
            for (JsonElement e : home.getAsJsonArray("categories")) {
                JsonObject category = e.getAsJsonObject().deepCopy();
                JsonObject channel = catalogue.channel(text(category, "cate"));
                if (channel != null && channel.has("filters")) category.add("filter", filterRow(channel));
                categories.add(category);
            }
        }
        JsonObject info = new JsonObject();
        info.add("category", categories);
        return ok(info);
    }

    /** a channel tab's floating filter row: its categories, then the filter button */
    private JsonObject filterRow(JsonObject channel) {
        JsonArray content = new JsonArray();
        String py = text(channel, "py");
        for (JsonElement e : channel.getAsJsonObject("filters").getAsJsonArray("category")) {
            content.add(channelLink(text(e.getAsJsonObject(), "name"), py, text(e.getAsJsonObject(), "py"), text(e.getAsJsonObject(), "name")));
        }
        JsonObject filter = new JsonObject();
        filter.addProperty("name", "筛选");
        filter.addProperty("type", py);
        filter.addProperty("value", "shaixuan");
        content.add(filter);
        JsonObject row = new JsonObject();
        row.addProperty("num", String.valueOf(content.size()));
        row.add("content", content);
        return row;
    }

    /** a link to a channel's list, chosen by a category (HotCateEntity, ChangeCateEntity) */
    private JsonObject channelLink(String name, String channel, String categoryPy, String categoryName) {
        JsonObject value = new JsonObject();
        value.addProperty("name", catalogue.channelName(channel));
        value.addProperty("catepy", categoryPy);
        value.addProperty("cate", categoryName);
        JsonObject link = new JsonObject();
        link.addProperty("name", name);
        link.addProperty("type", channel);
        link.addProperty("value", channel);
        link.add("longValue", value);
        return link;
    }

    /** the floors of a home category: the catalogue's floors for 精选, one floor a category for a channel */
    private String floors(String cate, String page) {
        if (cate == null || !firstPage(page)) return ContentServer.NOT_FOUND;
        JsonArray focus = new JsonArray();
        JsonArray floors = new JsonArray();
        if ("jx".equals(cate)) {
            for (JsonObject video : catalogue.videos) {
                if ("1".equals(text(video, "focus"))) focus.add(catalogue.floorItem(video, "1"));
            }
            for (JsonElement e : catalogue.data.getAsJsonObject("home").getAsJsonArray("floors")) {
                JsonObject floor = e.getAsJsonObject();
                Map<String, String> choice = new LinkedHashMap<>();
                choice.put("channel", text(floor, "channel"));
                floors.add(floor(text(floor, "name"), text(floor, "channel"), "", text(floor, "pic_type"), text(floor, "num"),
                        Catalogue.order(catalogue.select(choice), text(floor, "orderby")), floors.size() + 1));
            }
        } else {
            JsonObject channel = catalogue.channel(cate);
            if (channel == null || !channel.has("filters")) return ContentServer.NOT_FOUND;
            Map<String, String> choice = new LinkedHashMap<>();
            choice.put("channel", cate);
            for (JsonObject video : Catalogue.order(catalogue.select(choice), "hot")) {
                if (focus.size() < 3) focus.add(catalogue.floorItem(video, "1"));
            }
            for (JsonElement e : channel.getAsJsonObject("filters").getAsJsonArray("category")) {
                JsonObject category = e.getAsJsonObject();
                choice.put("category", text(category, "py"));
                List<JsonObject> videos = Catalogue.order(catalogue.select(choice), "hot");
                if (!videos.isEmpty()) {
                    floors.add(floor(text(category, "name") + text(channel, "name"), cate, text(category, "py"), "2", "4",
                            videos, floors.size() + 1));
                }
            }
        }
        return floorsAnswer(focus, floors);
    }

    private static String floorsAnswer(JsonArray focus, JsonArray floors) {
        JsonObject info = new JsonObject();
        info.add("focus", focus);
        info.add("recommend", floors);
        info.addProperty("page", 1);
        info.addProperty("pagesize", floors.size());
        return ok(info);
    }

    /** one floor: its title row with a link to the channel's list, its items, and a change-or-more row */
    private JsonObject floor(String name, String channel, String categoryPy, String picType, String num, List<JsonObject> videos, int index) {
        JsonObject floor = new JsonObject();
        floor.addProperty("name", name);
        floor.addProperty("floor", String.valueOf(index));
        floor.addProperty("py", channel);
        floor.addProperty("num", num);
        JsonArray list = new JsonArray();
        for (JsonObject video : videos) list.add(catalogue.floorItem(video, picType));
        floor.add("list", list);
        String categoryName = "";
        JsonObject ch = catalogue.channel(channel);
        if (ch != null && ch.has("filters")) {
            JsonObject category = Catalogue.find(catalogue.listOf(ch.getAsJsonObject("filters").getAsJsonArray("category")), "py", categoryPy);
            categoryName = text(category, "name");
            JsonArray hot = new JsonArray();
            hot.add(channelLink("更多", channel, categoryPy, categoryName));
            floor.add("hot_cate", hot);
            JsonObject more = channelLink("更多" + catalogue.channelName(channel), channel, categoryPy, categoryName);
            more.addProperty("change", "换一换");
            JsonArray change = new JsonArray();
            change.add(more);
            floor.add("change_cate", change);
        } else if (ch != null && ch.has("shortvideo")) {
            JsonObject value = new JsonObject();
            value.addProperty("name", text(ch, "name"));
            value.addProperty("sv", "");
            value.addProperty("svid", "");
            JsonObject link = new JsonObject();
            link.addProperty("name", "更多");
            link.addProperty("type", channel);
            link.addProperty("value", channel);
            link.add("shortValue", value);
            JsonArray hot = new JsonArray();
            hot.add(link);
            floor.add("hot_cate", hot);
        }
        return floor;
    }

    // ---------------------------------------------------------------- topics and custom lists

    /** the topic category of the home tab: one floor a tab of the topic */
    private String topicFloors(String id, String page) {
        JsonObject topic = Catalogue.find(catalogue.list("topics"), "id", id);
        if (topic == null || !firstPage(page)) return ContentServer.NOT_FOUND;
        JsonArray floors = new JsonArray();
        for (JsonElement tab : topic.getAsJsonArray("tabs")) {
            floors.add(tabFloor(tab.getAsJsonObject(), floors.size() + 1));
        }
        return floorsAnswer(new JsonArray(), floors);
    }

    private JsonObject tabFloor(JsonObject tab, int index) {
        List<JsonObject> videos = new ArrayList<>();
        for (JsonElement id : tab.getAsJsonArray("ids")) {
            JsonObject video = video(id.getAsString());
            if (video != null) videos.add(video);
        }
        return floor(text(tab, "name"), text(tab, "type"), "", "2", "0", videos, index);
    }

    private String customList(String act, Map<String, String> p) {
        List<JsonObject> topics = catalogue.list("topics");
        if ("getList".equals(act)) {
            List<JsonObject> page = Catalogue.page(topics, p.get("page"), null, PAGE_SIZE);
            if (page == null) return ContentServer.NOT_FOUND;
            JsonArray list = new JsonArray();
            for (JsonObject topic : page) {
                int count = 0;
                for (JsonElement tab : topic.getAsJsonArray("tabs")) count += tab.getAsJsonObject().getAsJsonArray("ids").size();
                JsonObject row = new JsonObject();
                row.addProperty("id", text(topic, "id"));
                row.addProperty("name", text(topic, "name"));
                row.addProperty("description", text(topic, "description"));
                row.addProperty("num", String.valueOf(count));
                row.addProperty("pic", catalogue.pic("t" + text(topic, "id")));
                row.addProperty("link", "");
                list.add(row);
            }
            JsonObject info = new JsonObject();
            info.add("list", list);
            info.addProperty("totalpage", String.valueOf(Catalogue.pages(topics.size(), PAGE_SIZE)));
            return ok(info);
        }
        if ("getCategory".equals(act)) {
            JsonObject topic = Catalogue.find(topics, "id", p.get("id"));
            if (topic == null) return ContentServer.NOT_FOUND;
            JsonArray list = new JsonArray();
            for (JsonElement e : topic.getAsJsonArray("tabs")) {
                JsonObject tab = new JsonObject();
                tab.addProperty("id", text(e.getAsJsonObject(), "id"));
                tab.addProperty("name", text(e.getAsJsonObject(), "name"));
                tab.addProperty("type", text(e.getAsJsonObject(), "type"));
                list.add(tab);
            }
            JsonObject info = new JsonObject();
            info.add("list", list);
            return ok(info);
        }
        if ("getArticle".equals(act)) {
            for (JsonObject topic : topics) {
                JsonObject tab = Catalogue.find(catalogue.listOf(topic.getAsJsonArray("tabs")), "id", p.get("id"));
                if (tab != null) {
                    JsonArray floors = new JsonArray();
                    floors.add(tabFloor(tab, 1));
                    return floorsAnswer(new JsonArray(), floors);
                }
            }
            return ContentServer.NOT_FOUND;
        }
        return null;
    }

    // ---------------------------------------------------------------- channels and the free zone

    /** the channel page (no act): a category a channel with a cell a filter value, the game, live and topic cells */
    private String channelPage() {
        JsonArray categories = new JsonArray();
        for (JsonObject channel : catalogue.list("channels")) {
            String py = text(channel, "py");
            JsonArray cells = new JsonArray();
            if (channel.has("filters")) {
                for (JsonElement e : channel.getAsJsonObject("filters").getAsJsonArray("category")) {
                    JsonObject post = new JsonObject();
                    post.addProperty("category", text(e.getAsJsonObject(), "py"));
                    post.addProperty("category_name", text(e.getAsJsonObject(), "name"));
                    Map<String, String> choice = new LinkedHashMap<>();
                    choice.put("channel", py);
                    choice.put("category", text(e.getAsJsonObject(), "py"));
                    cells.add(cell(text(e.getAsJsonObject(), "name"), py, catalogue.select(choice).size(), post));
                }
            } else {
                for (JsonElement e : channel.getAsJsonArray("shortvideo")) {
                    JsonObject post = new JsonObject();
                    post.addProperty("shortvideo", text(e.getAsJsonObject(), "type"));
                    post.addProperty("shortvideo_id", text(e.getAsJsonObject(), "id"));
                    Map<String, String> choice = new LinkedHashMap<>();
                    choice.put("channel", py);
                    choice.put("sv", text(e.getAsJsonObject(), "id"));
                    cells.add(cell(text(e.getAsJsonObject(), "name"), py, catalogue.select(choice).size(), post));
                }
            }
            categories.add(category(text(channel, "name"), py, categories.size() + 1, cells));
        }
        JsonArray games = new JsonArray();
        for (JsonObject app : catalogue.list("apps")) {
            if (!"game".equals(text(app, "type"))) continue;
            JsonObject post = new JsonObject();
            post.addProperty("category", text(app, "tag"));
            post.addProperty("category_name", text(app, "tag"));
            games.add(cell(text(app, "tag"), "game", 1, post));
        }
        categories.add(category("游戏", "game", categories.size() + 1, games));
        JsonArray lives = new JsonArray();
        for (JsonObject live : catalogue.list("live")) {
            JsonObject post = new JsonObject();
            post.addProperty("id", text(live, "id"));
            lives.add(cell(text(live, "name"), "live", 0, post));
        }
        categories.add(category("直播", "live", categories.size() + 1, lives));
        JsonArray topics = new JsonArray();
        for (JsonObject topic : catalogue.list("topics")) {
            JsonObject post = new JsonObject();
            post.addProperty("id", text(topic, "id"));
            JsonObject cell = cell(text(topic, "name"), "custom", 0, post);
            cell.addProperty("description", text(topic, "description"));
            int count = 0;
            for (JsonElement tab : topic.getAsJsonArray("tabs")) count += tab.getAsJsonObject().getAsJsonArray("ids").size();
            cell.addProperty("num", String.valueOf(count));
            cell.addProperty("icon", catalogue.pic("t" + text(topic, "id")));
            topics.add(cell);
        }
        categories.add(category("专题", "custom", categories.size() + 1, topics));
        JsonObject info = new JsonObject();
        info.add("list", categories);
        return ok(info);
    }

    private static JsonObject category(String name, String channel, int floor, JsonArray cells) {
        JsonObject more = new JsonObject();
        more.addProperty("name", "更多");
        more.add("post", new JsonObject());
        JsonObject category = new JsonObject();
        category.addProperty("name", name);
        category.addProperty("channel", channel);
        category.addProperty("floor", String.valueOf(floor));
        category.add("more", more);
        category.add("list", cells);
        return category;
    }

    private JsonObject cell(String name, String channel, int count, JsonObject post) {
        JsonObject cell = new JsonObject();
        cell.addProperty("name", name);
        cell.addProperty("icon", catalogue.pic(channel));
        cell.addProperty("num", count > 0 ? String.valueOf(count) : "");
        cell.addProperty("channel", channel);
        cell.addProperty("is_h5", "0");
        cell.addProperty("link", "");
        cell.add("post", post);
        return cell;
    }

    private String channel(String act, Map<String, String> p) {
        if (act.isEmpty()) return channelPage();
        if ("getCategory".equals(act)) {
            JsonObject channel = catalogue.channel(p.get("channel"));
            if (channel == null) return ContentServer.NOT_FOUND;
            JsonObject info = channel.has("filters") ? channel.getAsJsonObject("filters").deepCopy() : new JsonObject();
            info.addProperty("channel", text(channel, "py"));
            info.addProperty("is_filter", text(channel, "is_filter"));
            if (channel.has("shortvideo")) info.add("shortvideo", channel.get("shortvideo"));
            return ok(info);
        }
        if ("getFilterData".equals(act)) {
            String channel = p.get("channel");
            if (catalogue.channel(channel) == null) return ContentServer.NOT_FOUND;
            Map<String, String> choice = new LinkedHashMap<>();
            choice.put("channel", channel);
            boolean isShort = p.containsKey("shortvideo") || p.containsKey("shortvideo_id");
            if (isShort) {
                choice.put("sv", p.get("shortvideo_id"));
            } else {
                choice.put("category", p.get("category"));
                choice.put("district", p.get("district"));
                choice.put("year", p.get("year"));
                choice.put("state", p.get("state"));
                choice.put("source", p.get("source"));
                choice.put("station", p.get("station"));
            }
            List<JsonObject> videos = Catalogue.order(catalogue.select(choice), p.get("orderby"));
            List<JsonObject> page = Catalogue.page(videos, p.get("page"), p.get("perpage"), PAGE_SIZE);
            if (page == null) return ContentServer.NOT_FOUND;
            JsonArray list = new JsonArray();
            for (JsonObject video : page) list.add(isShort ? catalogue.shortItem(video) : catalogue.listItem(video));
            JsonObject info = new JsonObject();
            info.addProperty("total", String.valueOf(videos.size()));
            info.add("list", list);
            return ok(info);
        }
        if ("getFreeCategory".equals(act)) {
            JsonObject channel = catalogue.channel(p.get("channel"));
            if (channel == null || !channel.has("filters")) return ContentServer.NOT_FOUND;
            JsonArray info = new JsonArray();
            Map<String, String> choice = new LinkedHashMap<>();
            choice.put("channel", text(channel, "py"));
            choice.put("state", "mianfei");
            for (JsonElement e : channel.getAsJsonObject("filters").getAsJsonArray("category")) {
                JsonObject category = e.getAsJsonObject();
                choice.put("category", text(category, "py"));
                JsonObject action = new JsonObject();
                action.addProperty("category", text(category, "py"));
                action.addProperty("category_name", text(category, "name"));
                JsonObject cell = new JsonObject();
                cell.addProperty("order_num", String.valueOf(info.size() + 1));
                cell.addProperty("is_show", catalogue.select(choice).isEmpty() ? "0" : "1");
                cell.addProperty("name", text(category, "name"));
                cell.addProperty("type", text(channel, "py"));
                cell.add("action", action);
                info.add(cell);
            }
            return ok(info);
        }
        return null;
    }

    // ---------------------------------------------------------------- search

    private String hotWords() {
        JsonArray list = new JsonArray();
        for (JsonObject video : Catalogue.order(catalogue.videos, "hot")) {
            if (list.size() == 10) break;
            JsonObject word = new JsonObject();
            word.addProperty("title", text(video, "title"));
            word.addProperty("id", text(video, "id"));
            word.addProperty("media", text(video, "channel"));
            word.addProperty("order_num", String.valueOf(list.size() + 1));
            word.addProperty("is_web", "2");
            word.addProperty("tag", "");
            list.add(word);
        }
        JsonObject info = new JsonObject();
        info.add("list", list);
        return ok(info);
    }

    /** the typed word, sent URL-encoded once more when encode=1 */
    private static String word(Map<String, String> p) {
        String word = p.get("word");
        if (word != null && "1".equals(p.get("encode"))) {
            try {
                word = URLDecoder.decode(word, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return word;
            }
        }
        return word;
    }

    private JsonObject actorOf(String word) {
        List<JsonObject> actors = catalogue.matching(word, catalogue.list("actors"), "name");
        if (actors.isEmpty()) return null;
        JsonObject actor = actors.get(0).deepCopy();
        actor.addProperty("pic", catalogue.pic("a" + text(actor, "id")));
        actor.addProperty("is_web", "0");
        return actor;
    }

    /** the videos whose title holds the word, and the works of an actor whose name holds it */
    private List<JsonObject> found(String word, JsonObject actor) {
        List<JsonObject> found = catalogue.matching(word, catalogue.videos, "title");
        if (actor != null) {
            for (JsonObject video : catalogue.videos) {
                if (video.has("actors") && video.getAsJsonArray("actors").toString().contains("\"" + text(actor, "id") + "\"")
                        && !found.contains(video)) {
                    found.add(video);
                }
            }
        }
        return found;
    }

    private String suggestions(String word) {
        JsonObject actor = actorOf(word);
        JsonArray list = new JsonArray();
        for (JsonObject video : found(word, actor)) list.add(catalogue.listItem(video));
        JsonObject info = new JsonObject();
        if (actor != null) info.add("actor", actor);
        info.add("list", list);
        return ok(info);
    }

    private String search(Map<String, String> p) {
        String word = word(p);
        JsonObject actor = actorOf(word);
        List<JsonObject> found = found(word, actor);
        List<JsonObject> page = Catalogue.page(found, p.get("page"), p.get("perpage"), PAGE_SIZE);
        if (page == null) return ContentServer.NOT_FOUND;
        JsonArray list = new JsonArray();
        for (JsonObject video : page) list.add(catalogue.listItem(video));
        JsonObject info = new JsonObject();
        if (actor != null) info.add("actor", actor);
        info.addProperty("total", found.size());
        info.add("list", list);
        return ok(info);
    }

    // ---------------------------------------------------------------- small videos

    private String smallVideo(String act, Map<String, String> p) {
        List<JsonObject> videos = catalogue.list("small_videos");
        if ("tab".equals(act)) {
            return ok(catalogue.data.get("small_video_tabs"));
        }
        if ("list".equals(act) || "index".equals(act)) {
            // the video asked for comes first
            JsonObject first = Catalogue.find(videos, "id", p.get("shortVideoId"));
            if (first != null) {
                videos.remove(first);
                videos.add(0, first);
            }
            return smallVideoPage(videos, p.get("page"), new JsonObject());
        }
        if ("author".equals(act)) {
            JsonObject author = Catalogue.find(catalogue.list("authors"), "aid", p.get("aid"));
            if (author == null) return ContentServer.NOT_FOUND;
            List<JsonObject> works = new ArrayList<>();
            int thumbs = 0;
            for (JsonObject video : videos) {
                if (text(video, "aid").equals(text(author, "aid"))) {
                    works.add(video);
                    thumbs += (int) Catalogue.number(text(video, "thumbup"));
                }
            }
            JsonObject info = new JsonObject();
            info.addProperty("aid", text(author, "aid"));
            info.addProperty("name", text(author, "name"));
            info.addProperty("img", catalogue.pic(text(author, "aid")));
            info.addProperty("fans", text(author, "fans"));
            info.addProperty("total_thumbup_count", String.valueOf(thumbs));
            info.addProperty("total", String.valueOf(works.size()));
            return smallVideoPage(works, p.get("page"), info);
        }
        if ("like".equals(act)) {
            String id = p.get("video_id");
            if (Catalogue.find(videos, "id", id) == null) return ContentServer.NOT_FOUND;
            synchronized (likes) {
                likes.put(id, (likes.containsKey(id) ? likes.get(id) : 0) + 1);
            }
            return ok(new JsonObject());
        }
        return null;
    }

    private String smallVideoPage(List<JsonObject> videos, String pageNo, JsonObject info) {
        List<JsonObject> page = Catalogue.page(videos, pageNo, null, PAGE_SIZE);
        JsonArray lists = new JsonArray();
        if (page != null) {
            for (JsonObject video : page) {
                JsonObject item = catalogue.smallItem(video);
                Integer liked = likes.get(text(video, "id"));
                if (liked != null) {
                    item.addProperty("thumbup_count", String.valueOf((int) Catalogue.number(text(video, "thumbup")) + liked));
                }
                lists.add(item);
            }
        }
        info.add("lists", lists);
        return ok(info);
    }

    // ---------------------------------------------------------------- episodes and issues

    /** a variety show's issues by year (the details page's issue panel) */
    private String issues(String id) {
        JsonObject video = video(id);
        if (video == null || !video.has("issues")) return ContentServer.NOT_FOUND;
        JsonArray years = new JsonArray();
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> year : video.getAsJsonObject("issues").entrySet()) {
            JsonObject y = new JsonObject();
            y.addProperty("year", year.getKey());
            years.add(y);
            for (JsonElement issue : year.getValue().getAsJsonArray()) {
                JsonObject row = new JsonObject();
                row.addProperty("episode", issue.getAsString());
                row.addProperty("title", text(video, "title") + " " + issue.getAsString());
                row.addProperty("duration", "45:00");
                row.addProperty("vid", id + "-" + issue.getAsString());
                row.addProperty("aid", id);
                list.add(row);
            }
        }
        JsonObject info = new JsonObject();
        info.add("year_list", years);
        info.add("duration_list", list);
        return ok(info);
    }

    /** the episodes of a series (or a film's one), or a variety show's issues of a year, to download */
    private String episodes(String act, Map<String, String> p) {
        JsonObject video = video(p.get("id"));
        if (video == null) return ContentServer.NOT_FOUND;
        String id = text(video, "id");
        JsonObject info = new JsonObject();
        JsonArray list = new JsonArray();
        info.addProperty("source", text(video, "source"));
        info.addProperty("aid", 0);
        if (video.has("issues")) {
            JsonObject issues = video.getAsJsonObject("issues");
            JsonArray years = new JsonArray();
            for (String year : issues.keySet()) years.add(year);
            String year = p.containsKey("year") ? p.get("year") : years.get(0).getAsString();
            if (!issues.has(year) || !firstPage(p.get("page"))) {
                return ContentServer.NOT_FOUND;
            }
            for (JsonElement issue : issues.getAsJsonArray(year)) {
                JsonObject row = new JsonObject();
                row.addProperty("issue", issue.getAsString());
                row.addProperty("title", text(video, "title") + " " + issue.getAsString());
                row.addProperty("url", catalogue.media(id + "-" + issue.getAsString()));
                list.add(row);
            }
            info.addProperty("page_total", 1);
            if (!"getZyEpisodeList".equals(act)) {
                info.addProperty("title", text(video, "title"));
                info.addProperty("is_over", 0);
                info.add("year_list", years);
            }
        } else {
            if (!act.isEmpty()) return null;
            int count = video.has("episodes") ? video.get("episodes").getAsInt() : 1;
            int latest = text(video, "latest").isEmpty() ? count : (int) Catalogue.number(text(video, "latest"));
            for (int i = 1; i <= latest; i++) {
                JsonObject row = new JsonObject();
                row.addProperty("name", String.valueOf(i));
                row.addProperty("url", catalogue.media(id + "-" + i));
                row.addProperty("filesize", 1000);
                list.add(row);
            }
            info.addProperty("title", text(video, "title"));
            info.addProperty("total", latest);
            info.addProperty("is_over", latest >= count ? 1 : 0);
        }
        info.add("list", list);
        return ok(info);
    }

    // ---------------------------------------------------------------- rank

    /** a channel's videos ordered by the rank's field; the first channel and rank when the request names none */
    private String rank(String media, String type) {
        JsonObject channel = media == null || media.isEmpty() ? catalogue.list("channels").get(0) : catalogue.channel(media);
        JsonObject rank = Catalogue.find(catalogue.list("ranks"), "type", type == null || type.isEmpty() ? "hot" : type);
        if (channel == null || !channel.has("filters") || rank == null) return ContentServer.NOT_FOUND;
        Map<String, String> choice = new LinkedHashMap<>();
        choice.put("channel", text(channel, "py"));
        List<JsonObject> videos = Catalogue.order(catalogue.select(choice), text(rank, "type"));
        JsonArray list = new JsonArray();
        for (JsonObject video : videos) list.add(catalogue.listItem(video));
        JsonObject types = new JsonObject();
        for (JsonObject ch : catalogue.list("channels")) {
            if (!ch.has("filters")) continue;
            JsonObject entry = new JsonObject();
            entry.add("list", catalogue.data.get("ranks"));
            types.add(text(ch, "py"), entry);
        }
        JsonObject info = new JsonObject();
        info.addProperty("title", text(channel, "name") + text(rank, "name"));
        info.addProperty("total", videos.size());
        info.add("list", list);
        info.add("types", types);
        return ok(info);
    }

    // ---------------------------------------------------------------- reports and the app store

    /** a recommendation report (RecommendReporter): taken; nothing reads it back */
    String report(String json) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        return answer.toString();
    }

    // ---------------------------------------------------------------- actors

    private String actor(String act, Map<String, String> p) {
        if ("actorList".equals(act)) {
            JsonObject video = video(p.get("id"));
            if (video == null) return ContentServer.NOT_FOUND;
            JsonArray list = new JsonArray();
            for (JsonElement id : video.getAsJsonArray("actors")) {
                JsonObject actor = Catalogue.find(catalogue.list("actors"), "id", id.getAsString());
                if (actor == null) continue;
                JsonObject row = new JsonObject();
                row.addProperty("actor", text(actor, "name"));
                row.addProperty("role", "主演");
                row.addProperty("description", text(actor, "repr"));
                row.addProperty("pic", catalogue.pic("a" + text(actor, "id")));
                row.addProperty("is_detail", "1");
                list.add(row);
            }
            JsonObject info = new JsonObject();
            info.addProperty("title", text(video, "title"));
            info.addProperty("total", list.size());
            info.add("list", list);
            return ok(info);
        }
        JsonObject actor = Catalogue.find(catalogue.list("actors"), "name", p.get("actor"));
        if (actor == null) return ContentServer.NOT_FOUND;
        if ("getMediaList".equals(act)) {
            List<JsonObject> page = Catalogue.page(works(actor, p.get("media_type")), p.get("page"), null, WORKS_PAGE);
            if (page == null) return ContentServer.NOT_FOUND;
            JsonObject info = new JsonObject();
            info.add("list", workList(page));
            return ok(info);
        }
        if (!act.isEmpty()) return null;
        JsonObject info = new JsonObject();
        info.addProperty("id", Integer.parseInt(text(actor, "id")));
        info.addProperty("name", text(actor, "name"));
        info.addProperty("pic", catalogue.pic("a" + text(actor, "id")));
        info.addProperty("birthday", text(actor, "birthday"));
        info.addProperty("blood", text(actor, "blood"));
        info.addProperty("astrology", text(actor, "astrology"));
        info.addProperty("professional", "演员");
        info.addProperty("description", text(actor, "name") + "，代表作：" + text(actor, "repr") + "。");
        JsonObject lists = new JsonObject();
        JsonObject counts = new JsonObject();
        int all = 0;
        for (String media : new String[] {"dy", "tv", "zy"}) {
            List<JsonObject> works = works(actor, media);
            lists.add(media, workList(works.subList(0, Math.min(WORKS_PAGE, works.size()))));
            counts.addProperty(media, String.valueOf(works.size()));
            all += works.size();
        }
        counts.addProperty("all", String.valueOf(all));
        info.add("list", lists);
        info.add("list_count", counts);
        return ok(info);
    }

    private static final int WORKS_PAGE = 6;

    private List<JsonObject> works(JsonObject actor, String media) {
        List<JsonObject> works = new ArrayList<>();
        for (JsonObject video : catalogue.videos) {
            if (text(video, "channel").equals(media) && video.has("actors")
                    && video.getAsJsonArray("actors").contains(actor.get("id"))) {
                works.add(video);
            }
        }
        return works;
    }

    private JsonArray workList(List<JsonObject> videos) {
        JsonArray list = new JsonArray();
        for (JsonObject video : videos) {
            JsonObject work = new JsonObject();
            work.addProperty("media_id", Integer.parseInt(text(video, "id")));
            work.addProperty("title", text(video, "title"));
            work.addProperty("actor", catalogue.actorNames(video));
            work.addProperty("score", text(video, "score"));
            work.addProperty("type", catalogue.filterName(video, "category"));
            work.addProperty("media", text(video, "channel"));
            work.addProperty("pic", catalogue.pic(text(video, "id")));
            work.addProperty("latest", catalogue.latest(video));
            list.add(work);
        }
        return list;
    }

    // ---------------------------------------------------------------- live channels

    private String liveList() {
        JsonArray hot = new JsonArray();
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject live : catalogue.list("live")) {
            JsonObject bean = new JsonObject();
            bean.addProperty("id", text(live, "id"));
            bean.addProperty("name", text(live, "name"));
            bean.addProperty("pic", catalogue.pic("l" + text(live, "id")));
            bean.add("current", program(text(live, "now"), 0));
            bean.add("next", program(text(live, "next"), 1));
            if ("1".equals(text(live, "hot"))) hot.add(bean);
            if (!groups.containsKey(text(live, "tag"))) groups.put(text(live, "tag"), new JsonArray());
            groups.get(text(live, "tag")).add(bean);
        }
        JsonArray others = new JsonArray();
        for (Map.Entry<String, JsonArray> group : groups.entrySet()) {
            JsonObject other = new JsonObject();
            other.addProperty("tag_name", group.getKey());
            other.add("list", group.getValue());
            others.add(other);
        }
        JsonObject info = new JsonObject();
        info.add("hot", hot);
        info.add("others", others);
        return ok(info);
    }

    /** a programme of today: the one on now (hour 0) or the next (hour 1), by the hour */
    private static JsonObject program(String title, int hour) {
        long start = (System.currentTimeMillis() / 3600000L + hour) * 3600L;
        JsonObject program = new JsonObject();
        program.addProperty("title", title);
        program.addProperty("timestamp", start);
        program.addProperty("time", new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(start * 1000)));
        return program;
    }

    private String live(String act, String tvid) {
        List<JsonObject> channels = catalogue.list("live");
        if ("getStation".equals(act)) {
            JsonArray info = new JsonArray();
            for (JsonObject live : channels) {
                JsonObject station = new JsonObject();
                station.addProperty("tvid", text(live, "id"));
                station.addProperty("tv_name", text(live, "name"));
                info.add(station);
            }
            return ok(info);
        }
        JsonObject live = Catalogue.find(channels, "id", tvid);
        if (!act.isEmpty() || live == null) return act.isEmpty() ? ContentServer.NOT_FOUND : null;
        java.util.Calendar today = java.util.Calendar.getInstance();
        today.set(java.util.Calendar.HOUR_OF_DAY, 0);
        today.set(java.util.Calendar.MINUTE, 0);
        today.set(java.util.Calendar.SECOND, 0);
        JsonArray programs = new JsonArray();
        programs.add(program(text(live, "now"), 0));
        programs.add(program(text(live, "next"), 1));
        JsonObject day = new JsonObject();
        day.addProperty("date", today.getTimeInMillis() / 1000);
        day.add("item", programs);
        JsonArray items = new JsonArray();
        items.add(day);
        JsonObject info = new JsonObject();
        info.add("items", items);
        return ok(info);
    }

    // ---------------------------------------------------------------- comments, feedback, records, nickname

    private String comment(String act, Map<String, String> p) {
        if ("getComment".equals(act)) {
            if (video(p.get("did")) == null) return ContentServer.NOT_FOUND;
            List<JsonObject> mine = new ArrayList<>();
            synchronized (comments) {
                for (int i = comments.size() - 1; i >= 0; i--) {
                    if (text(comments.get(i), "did").equals(p.get("did"))) mine.add(comments.get(i));
                }
            }
            List<JsonObject> page = Catalogue.page(mine, p.get("page"), null, PAGE_SIZE);
            if (page == null) return ContentServer.NOT_FOUND;
            JsonArray data = new JsonArray();
            for (JsonObject comment : page) {
                JsonObject row = comment.deepCopy();
                Integer liked = likes.get("comment" + text(comment, "id"));
                row.addProperty("likes", String.valueOf(liked == null ? 0 : liked));
                data.add(row);
            }
            JsonObject info = new JsonObject();
            info.add("data", data);
            return ok(info);
        }
        if ("add".equals(act)) {
            // a reply names the comment it answers under a hidden, empty parameter name
            String content = word(singleWord(p, "content"));
            if (video(p.get("did")) == null || p.containsKey("toUid") || content == null || content.trim().isEmpty()) {
                return ContentServer.NOT_FOUND;
            }
            JsonObject user = new JsonObject();
            user.addProperty("name", nickname.isEmpty() ? "游客" : nickname);
            user.addProperty("pic", catalogue.pic("user"));
            user.addProperty("level", 1);
            JsonObject comment = new JsonObject();
            comment.addProperty("id", String.valueOf(comments.size() + 1));
            comment.addProperty("uid", "0");
            comment.addProperty("did", p.get("did"));
            comment.addProperty("content", content);
            comment.addProperty("showTime", "刚刚");
            comment.addProperty("reply_count", "0");
            comment.addProperty("reply_url", "");
            comment.addProperty("tag", "");
            comment.add("user", user);
            comment.add("userReplies", new JsonArray());
            comments.add(comment);
            return ok(comment);
        }
        if ("like".equals(act)) {
            String id = p.get("comment_id");
            synchronized (comments) {
                if (Catalogue.find(comments, "id", id) == null) return ContentServer.NOT_FOUND;
            }
            synchronized (likes) {
                likes.put("comment" + id, (likes.containsKey("comment" + id) ? likes.get("comment" + id) : 0) + 1);
            }
            return ok(new JsonObject());
        }
        // "good" names what it praises under a hidden, empty parameter name
        return "good".equals(act) ? ContentServer.NOT_FOUND : null;
    }

    /** a parameter that the app sends URL-encoded once more (encode=1), as the typed word */
    private static Map<String, String> singleWord(Map<String, String> p, String name) {
        Map<String, String> one = new LinkedHashMap<>();
        one.put("word", p.get(name));
        one.put("encode", p.get("encode"));
        return one;
    }

    /** feedback: its "post" is the JSON of the form, Base64-encoded */
    private String feedback(String act, Map<String, String> p) {
        JsonObject post;
        try {
            post = JsonParser.parseString(new String(java.util.Base64.getDecoder().decode(p.get("post")), "UTF-8")).getAsJsonObject();
        } catch (Exception e) {
            return ContentServer.BAD_REQUEST;
        }
        JsonObject answer = new JsonObject();
        if ("add".equals(act)) {
            if (text(post, "feedback").trim().isEmpty()) return ContentServer.BAD_REQUEST;
            JsonObject row = new JsonObject();
            row.addProperty("username", "用户" + text(post, "mobileid"));
            row.addProperty("mobileid", text(post, "mobileid"));
            row.addProperty("area", "本机");
            row.addProperty("feedback", text(post, "feedback"));
            row.addProperty("feedback_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            row.addProperty("reply", "");
            row.addProperty("reply_time", "");
            feedback.add(0, row);
            answer.addProperty("ret", 200);
            answer.addProperty("msg", "");
            answer.addProperty("area", text(row, "area"));
            answer.addProperty("username", text(row, "username"));
            return answer.toString();
        }
        if (!"list".equals(act)) return null;
        List<JsonObject> rows = new ArrayList<>();
        synchronized (feedback) {
            for (JsonObject row : feedback) {
                if (!"my".equals(p.get("type")) || text(row, "mobileid").equals(text(post, "mobileid"))) rows.add(row);
            }
        }
        int start = (int) Catalogue.number(text(post, "startindex"));
        int count = (int) Catalogue.number(text(post, "reqnum"));
        JsonArray list = new JsonArray();
        for (int i = start; i < rows.size() && i < start + count; i++) list.add(rows.get(i));
        answer.addProperty("ret", 200);
        answer.addProperty("msg", "");
        answer.addProperty("nextindex", start + list.size());
        answer.add("list", list);
        return answer.toString();
    }

    /** collections ("collect") and play records ("history"), each a list of video ids with their state */
    private String fav(String act, Map<String, String> p) {
        boolean history = act.toLowerCase().contains("history") || "history".equals(p.get("channel"));
        String key = history ? "history" : "collect";
        synchronized (records) {
            if (!records.containsKey(key)) records.put(key, new ArrayList<String>());
            List<String> ids = records.get(key);
            switch (act) {
                case "addCollectMulti":
                case "addHistoryMulti":
                case "delFavMuli":
                    for (JsonElement e : JsonParser.parseString(p.get("video_data")).getAsJsonArray()) {
                        String id = text(e.getAsJsonObject(), "id");
                        ids.remove(id);
                        if (!"delFavMuli".equals(act) && video(id) != null) ids.add(0, id);
                    }
                    break;
                case "addCollect":
                case "addHistory":
                case "delFav":
                    if (video(p.get("id")) == null) return ContentServer.NOT_FOUND;
                    ids.remove(p.get("id"));
                    if (!"delFav".equals(act)) ids.add(0, p.get("id"));
                    break;
                case "getCollect":
                case "getHistory":
                    break;
                default:
                    return null;
            }
            if (ids.isEmpty()) {
                JsonObject none = new JsonObject();
                none.addProperty("status", "404");
                none.addProperty("notice", history ? "暂时没有播放记录" : "暂时没有收藏");
                return none.toString();
            }
            JsonArray list = new JsonArray();
            for (String id : ids) {
                JsonObject video = video(id);
                JsonObject row = new JsonObject();
                row.addProperty("id", id);
                row.addProperty("media", text(video, "channel"));
                row.addProperty("actor", catalogue.actorNames(video));
                row.addProperty("score", text(video, "score").isEmpty() ? "0" : text(video, "score"));
                row.addProperty("title", text(video, "title"));
                row.addProperty("pic", catalogue.pic(id));
                row.addProperty("latest", catalogue.latest(video));
                row.addProperty("last_episode", "0");
                row.addProperty("played", "0");
                row.addProperty("collect_time", String.valueOf(System.currentTimeMillis() / 1000));
                list.add(row);
            }
            JsonObject info = new JsonObject();
            info.add("list", list);
            return ok(info);
        }
    }

    private String nickname(String act, Map<String, String> p) {
        if ("set".equals(act)) {
            String name = word(singleWord(p, "nickname"));
            if (name == null || name.trim().isEmpty()) return ContentServer.BAD_REQUEST;
            nickname = name.trim();
        } else if (!"get".equals(act) && !"saveInfo".equals(act)) {
            return null;
        }
        JsonObject info = new JsonObject();
        info.addProperty("nickname", nickname);
        return ok(info);
    }

    // ---------------------------------------------------------------- app recommendations

    /** the app store's answers (c=openApi&d=...): recommendations, rank, categories with tags, by tag, one app */
    String appStore(String d, Map<String, String> p) {
        List<JsonObject> apps = catalogue.list("apps");
        JsonObject answer = new JsonObject();
        switch (d) {
            case "getRecom": {
                JsonArray softList = new JsonArray();
                JsonArray banner = new JsonArray();
                for (JsonObject app : apps) {
                    softList.add(appInfo(app));
                    JsonObject b = new JsonObject();
                    b.addProperty("softId", Integer.parseInt(text(app, "id")));
                    b.addProperty("img_url", catalogue.pic("app" + text(app, "id")));
                    if (banner.size() < 2) banner.add(b);
                }
                JsonObject group = new JsonObject();
                group.add("softList", softList);
                JsonArray list = new JsonArray();
                list.add(group);
                JsonObject topic = new JsonObject();
                topic.add("banner", banner);
                answer.add("topic", topic);
                answer.add("list", list);
                break;
            }
            case "getRank":
            case "getListByTag": {
                JsonArray list = new JsonArray();
                for (JsonObject app : Catalogue.order(apps, "downloads")) {
                    if ("getRank".equals(d) ? text(app, "type").equals(p.get("type")) : text(app, "tag").equals(p.get("tagName"))) {
                        list.add(appInfo(app));
                    }
                }
                answer.add("list", list);
                break;
            }
            case "getCateTag": {
                JsonObject list = new JsonObject();
                for (JsonObject app : apps) {
                    if (!text(app, "type").equals(p.get("type"))) continue;
                    JsonObject type = new JsonObject();
                    type.addProperty("cate", text(app, "tag"));
                    type.addProperty("icon", catalogue.pic("tag" + text(app, "id")));
                    JsonArray tags = new JsonArray();
                    tags.add(text(app, "tag"));
                    type.add("tag", tags);
                    list.add(text(app, "id"), type);
                }
                answer.add("list", list);
                break;
            }
            case "getAppInfo": {
                JsonObject app = Catalogue.find(apps, "id", p.get("softId"));
                if (app == null) return storeStatus(answer, 404, "应用不存在");
                answer.add("list", appInfo(app));
                break;
            }
            default:
                return storeStatus(answer, 400, "Bad Request");
        }
        JsonObject pageinfo = new JsonObject();
        pageinfo.addProperty("page", 1);
        pageinfo.addProperty("pagecount", 1);
        answer.add("pageinfo", pageinfo);
        return storeStatus(answer, 200, "");
    }

    private static String storeStatus(JsonObject answer, int code, String message) {
        JsonObject response = new JsonObject();
        response.addProperty("code", code);
        response.addProperty("message", message);
        answer.add("response", response);
        return answer.toString();
    }

    private JsonObject appInfo(JsonObject app) {
        JsonObject info = new JsonObject();
        String id = text(app, "id");
        info.addProperty("sid", Integer.parseInt(id));
        info.addProperty("title", text(app, "name"));
        info.addProperty("icon", catalogue.pic("app" + id));
        info.addProperty("packageName", text(app, "package"));
        info.addProperty("version", text(app, "version"));
        info.addProperty("downUrl", host + "/media/" + id + ".apk");
        info.addProperty("fileLength", text(app, "size") + "MB");
        info.addProperty("totalDowns", (int) Catalogue.number(text(app, "downloads")));
        info.addProperty("oneword", text(app, "description"));
        info.addProperty("summary", text(app, "description"));
        info.addProperty("tagName", text(app, "tag"));
        info.addProperty("smallimgInfo", catalogue.pic("app" + id));
        info.addProperty("bigimgInfo", catalogue.pic("app" + id));
        return info;
    }

    /** the recommended apps of the app recommendation page (ctl=appRecommend) */
    private String appRecommend() {
        JsonArray apkList = new JsonArray();
        for (JsonObject app : Catalogue.order(catalogue.list("apps"), "downloads")) {
            JsonObject apk = new JsonObject();
            apk.addProperty("name", text(app, "name"));
            apk.addProperty("packageName", text(app, "package"));
            apk.addProperty("img", catalogue.pic("app" + text(app, "id")));
            apk.addProperty("size", text(app, "size") + "MB");
            apk.addProperty("description", text(app, "description"));
            apk.addProperty("url", host + "/media/" + text(app, "id") + ".apk");
            apk.addProperty("downloadTimes", text(app, "downloads"));
            apk.addProperty("score", "4.5");
            apk.addProperty("isrecommend", "1");
            apkList.add(apk);
        }
        JsonObject answer = new JsonObject();
        answer.add("apkList", apkList);
        return answer.toString();
    }
}
