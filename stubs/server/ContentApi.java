/*
 * Stand-in for the app's backend HTTP server (not to be had here): the community — articles,
 * dynamics, comments and replies, likes and collections (with the owner's messages), the mixed
 * feeds, questions and answers, videos and search (api.md §2.4–2.9, and home/recommend).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.BackendServer.Req;

import static server.BackendServer.fail;
import static server.Store.ANSWER;
import static server.Store.ARTICLE;
import static server.Store.COMMENT;
import static server.Store.DYNAMIC;
import static server.Store.PROBLEM;
import static server.Store.VIDEO;

class ContentApi {

    static final String[] WHAT = {"", "文章", "动态", "视频", "问题", "回答", "评论"};

    private final Store s;
    private final Views views;
    private final BackendServer server;

    ContentApi(Store store, Views views, BackendServer server) {
        this.s = store;
        this.views = views;
        this.server = server;
    }

    static boolean contains(String text, String keyword) {
        return keyword == null || (text != null && text.toLowerCase().contains(keyword.toLowerCase()));
    }

    static <T> List<T> newestFirst(java.util.Collection<T> values) {
        List<T> list = new ArrayList<>(values);
        Collections.reverse(list);
        return list;
    }

    /** Text blocks and <img src> of an answer's HTML, in order. */
    static List<Store.ContentItem> itemsOfHtml(String html) {
        List<Store.ContentItem> items = new ArrayList<>();
        Matcher m = Pattern.compile("<img[^>]*?src=[\"']([^\"']+)[\"'][^>]*>", Pattern.CASE_INSENSITIVE).matcher(html);
        int at = 0;
        while (true) {
            boolean found = m.find();
            String text = html.substring(at, found ? m.start() : html.length())
                    .replaceAll("(?i)<br\\s*/?>|</p>|</div>", "\n").replaceAll("<[^>]*>", "")
                    .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&").trim();
            if (!text.isEmpty()) {
                Store.ContentItem i = new Store.ContentItem();
                i.content = text;
                items.add(i);
            }
            if (!found) return items;
            Store.ContentItem img = new Store.ContentItem();
            img.imageUrl = m.group(1);
            items.add(img);
            at = m.end();
        }
    }

    /** Only the author may delete. */
    static void ownerOnly(int ownerId, Store.User me) {
        if (ownerId != me.userId) throw fail("无权删除");
    }

    List<JsonObject> articles(Req q, Store.User v) {
        List<Integer> types = q.ids("typeIds");
        int userId = q.integer("userId", 0);
        String keyword = q.str("keyword");
        List<Store.Article> list = new ArrayList<>();
        for (Store.Article a : newestFirst(s.articles.values())) {
            if (userId > 0 && a.userId != userId) continue;
            if (!contains(a.articleTitle, keyword) && !contains(a.articleContent, keyword)) continue;
            if (!types.isEmpty() && Collections.disjoint(types, a.typeIds)) continue;
            list.add(a);
        }
        if (q.flag("onlyHot")) list.sort((a, b) -> b.countRead - a.countRead);
        List<JsonObject> out = new ArrayList<>();
        for (Store.Article a : q.page(list)) out.add(views.article(a, v));
        return out;
    }

    List<JsonObject> dynamics(Req q, Store.User v, String keyword) {
        List<Integer> authors = null;
        if (q.flag("isAttention")) {
            authors = new ArrayList<>();
            for (Store.Mark m : s.follows) if (m.userId == q.me().userId) authors.add(m.targetId);
        } else if (q.integer("userId", 0) > 0) {
            authors = Collections.singletonList(q.integer("userId", 0));
        }
        List<Store.Dynamic> list = new ArrayList<>();
        for (Store.Dynamic d : newestFirst(s.dynamics.values())) {
            if (Views.visible(d, v) && (authors == null || authors.contains(d.userId)) && contains(d.dynamicContent, keyword)) list.add(d);
        }
        List<JsonObject> out = new ArrayList<>();
        for (Store.Dynamic d : q.page(list)) out.add(views.dynamic(d, v));
        return out;
    }

    List<JsonObject> videos(Req q, Store.User v, int userId) {
        List<Integer> markIds = q.ids("markIds");
        String keyword = q.str("keyword");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.videos) {
            JsonObject o = e.getAsJsonObject();
            if (userId > 0 && o.get("user_id").getAsInt() != userId) continue;
            if (!contains(o.get("title").getAsString(), keyword) && !contains(o.get("description").getAsString(), keyword)) continue;
            if (!markIds.isEmpty() && Collections.disjoint(markIds, Views.ints(o.getAsJsonArray("markIds")))) continue;
            list.add(o);
        }
        list.sort((a, b) -> Long.compare(b.get("order_at").getAsLong(), a.get("order_at").getAsLong()));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : q.page(list)) out.add(views.video(o, v, false));
        return out;
    }

    List<Store.Question> questions(String keyword, List<Integer> markIds) {
        List<Store.Question> list = new ArrayList<>();
        for (Store.Question p : newestFirst(s.questions.values())) {
            if (!contains(p.title, keyword) && !contains(p.content, keyword)) continue;
            if (!markIds.isEmpty() && Collections.disjoint(markIds, p.markIds)) continue;
            list.add(p);
        }
        return list;
    }

    /** Rows of a mixed feed: [targetType, id, time] newest first. */
    static void sortRows(List<long[]> rows) {
        rows.sort((a, b) -> Long.compare(b[2], a[2]));
    }

    List<JsonObject> markList(Req q, List<Store.Mark> marks) {
        Store.User v = q.viewer();
        int userId = q.str("userId") != null ? q.integer("userId", 0) : q.me().userId;
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Mark m : newestFirst(marks)) {
            if (m.userId != userId || m.targetType < ARTICLE || m.targetType > ANSWER) continue;
            JsonObject row = views.feedRow(m.targetType, m.targetId, v, false);
            if (row != null) rows.add(row);
        }
        return q.page(rows);
    }

    Store.Comment comment(Store.User me, int type, int id, String content) {
        Store.Comment c = new Store.Comment();
        c.commentId = s.newId();
        c.userId = me.userId;
        c.targetType = type;
        c.targetId = id;
        c.commentContent = content;
        c.createtime = System.currentTimeMillis();
        s.comments.put(c.commentId, c);
        return c;
    }

    void register() {
        BackendServer r = server;

        // ---- 2.4 articles ----
        r.route("article/getToothTypeList", q -> s.articleTypes);
        r.route("article/getToothArticleList", q -> articles(q, q.viewer()));
        // 科普列表（KepuListFragment）：单个 type 即 typeIds 的一项
        r.route("article/getArticleList", q -> {
            if (q.str("type") != null) q.params.put("typeIds", q.str("type"));
            return articles(q, q.viewer());
        });
        r.route("article/getToothArticleDetail", q -> {
            Store.Article a = s.articles.get(q.integer("articleId", 0));
            if (a == null) throw fail("文章不存在");
            a.countRead++;
            return views.article(a, q.viewer());
        });
        r.route("article/issueToothArticle", q -> {
            Store.User me = q.me();
            Store.Article a = new Store.Article();
            a.articleId = s.newId();
            a.userId = me.userId;
            a.articleTitle = q.need("articleTitle");
            a.typeIds = q.ids("typeIdArry");
            String content = q.need("articleContent");
            for (JsonElement e : new JsonParser().parse(content).getAsJsonArray()) {
                Store.ContentItem i = BackendServer.GSON.fromJson(e, Store.ContentItem.class);
                a.contentItemList.add(i);
                if (a.articleThum == null && i.imageUrl != null) a.articleThum = i.imageUrl;
            }
            StringBuilder text = new StringBuilder();
            for (Store.ContentItem i : a.contentItemList) if (i.content != null) text.append(i.content).append('\n');
            a.articleContent = text.toString().trim();
            a.detailLink = "mobile/article.html?id=" + a.articleId;
            a.createtime = System.currentTimeMillis();
            s.articles.put(a.articleId, a);
            return null;
        });
        r.route("article/deleteToothArticle", q -> {
            Store.Article a = s.articles.get(q.integer("articleId", 0));
            if (a == null) throw fail("文章不存在");
            ownerOnly(a.userId, q.me());
            s.articles.remove(a.articleId);
            return null;
        });
        r.route("article/authorColumn/{id}", q -> {
            Store.User v = q.viewer();
            q.params.put("userId", String.valueOf(q.id));
            JsonObject o = new JsonObject();
            int total = 0;
            for (Store.Article a : s.articles.values()) if (a.userId == q.id) total++;
            o.addProperty("total", total);
            o.addProperty("isAttention", Views.flag(v != null && Store.find(s.follows, v.userId, 0, q.id) != null));
            o.add("rows", Views.array(articles(q, v)));
            return o;
        });

        // ---- 2.5 dynamics ----
        r.route("dynamic/getDynamicList", q -> dynamics(q, q.viewer(), null));
        r.route("dynamic/searchDynamic", q -> dynamics(q, q.viewer(), q.str("keyword")));
        r.route("dynamic/getDynamicDetail", q -> {
            Store.Dynamic d = s.dynamics.get(q.integer("dynamicId", 0));
            if (d == null || !Views.visible(d, q.viewer())) throw fail("动态不存在");
            d.countRead++;
            return views.dynamic(d, q.viewer());
        });
        r.route("dynamic/issueDynamic", q -> {
            Store.User me = q.me();
            Store.Dynamic d = new Store.Dynamic();
            d.dynamicId = s.newId();
            d.userId = me.userId;
            d.dynamicContent = q.str("content");
            d.visibility = q.integer("visibility", 0);
            for (String url : q.str("imgurls") == null ? new String[0] : q.str("imgurls").split(",")) {
                if (url.trim().isEmpty()) continue;
                Store.Image i = new Store.Image();
                i.imageId = s.newId();
                i.imageUrl = url.trim();
                d.images.add(i);
            }
            if (d.dynamicContent == null && d.images.isEmpty()) throw fail("动态内容不能为空");
            d.createtime = System.currentTimeMillis();
            s.dynamics.put(d.dynamicId, d);
            return null;
        });
        r.route("dynamic/deleteDynamic", q -> {
            Store.Dynamic d = s.dynamics.get(q.integer("dynamicId", 0));
            if (d == null) throw fail("动态不存在");
            ownerOnly(d.userId, q.me());
            s.dynamics.remove(d.dynamicId);
            return null;
        });

        // ---- 2.6 comments, likes, collections ----
        r.route("common/getCommentList", q ->
                q.page(views.comments(q.integer("targetType", 0), q.integer("targetId", 0), q.viewer())));
        r.route("common/issueComment", q -> {
            Store.User me = q.me();
            int type = q.integer("targetType", 0), id = q.integer("targetId", 0);
            if (type < ARTICLE || type > ANSWER || !s.exists(type, id)) throw fail("评论的内容不存在");
            Store.Comment c = comment(me, type, id, q.need("content"));
            s.addMessage(s.ownerOf(type, id), me, 2, type, id, c.commentId, "评论了你的" + WHAT[type] + "：" + c.commentContent);
            return null;
        });
        r.route("common/replyComment", q -> {
            Store.User me = q.me();
            Store.Comment to = s.comments.get(q.integer("commentId", q.integer("targetId", 0)));
            if (to == null) throw fail("评论不存在");
            Store.Comment root = to.parentId == 0 ? to : s.comments.get(to.parentId);
            Store.Comment c = comment(me, root.targetType, root.targetId, q.need("content"));
            c.parentId = root.commentId;
            c.replyTo = to.commentId;
            s.addMessage(to.userId, me, 5, root.targetType, root.targetId, c.commentId, "回复了你的评论：" + c.commentContent);
            return null;
        });
        r.route("common/deleteComment", q -> {
            Store.Comment c = s.comments.get(q.integer("commentId", q.integer("replyId", 0)));
            if (c == null) throw fail("评论不存在");
            ownerOnly(c.userId, q.me());
            s.comments.values().removeIf(x -> x == c || x.parentId == c.commentId);
            return null;
        });
        r.route("common/likeOrCancel", q -> {
            Store.User me = q.me();
            int type = q.integer("targetType", 0), id = q.integer("targetId", 0);
            if (type < ARTICLE || type > COMMENT || !s.exists(type, id)) throw fail("点赞的内容不存在");
            boolean on = q.integer("type", 1) == 1;
            if (Store.toggle(s.likes, me.userId, type, id, on) && on) {
                if (type == COMMENT) {
                    Store.Comment c = s.comments.get(id);
                    s.addMessage(c.userId, me, 3, c.targetType, c.targetId, c.commentId, "赞了你的评论");
                } else {
                    s.addMessage(s.ownerOf(type, id), me, 3, type, id, 0, "赞了你的" + WHAT[type]);
                }
            }
            return null;
        });
        r.route("common/collectOrCancel", q -> {
            Store.User me = q.me();
            int type = q.integer("targetType", 0), id = q.integer("targetId", 0);
            boolean known = (type >= ARTICLE && type <= ANSWER) || type == Store.PRODUCT || type == Store.HOSPITAL;
            if (!known || !s.exists(type, id)) throw fail("收藏的内容不存在");
            boolean on = q.integer("type", 1) == 1;
            if (Store.toggle(s.collects, me.userId, type, id, on) && on && type <= ANSWER) {
                s.addMessage(s.ownerOf(type, id), me, 1, type, id, 0, "收藏了你的" + WHAT[type]);
            }
            return null;
        });
        r.route("me/lisked/list", q -> markList(q, s.likes));
        r.route("me/collected/list", q -> markList(q, s.collects));

        // ---- mixed feeds of a user ----
        r.route("user_v2/attention/dynamic", q -> {
            Store.User v = q.viewer();
            List<Integer> authors = new ArrayList<>();
            if (q.flag("isAttention")) {
                for (Store.Mark m : s.follows) if (m.userId == q.me().userId) authors.add(m.targetId);
            } else if (q.integer("userId", 0) > 0) {
                authors.add(q.integer("userId", 0));
            } else {
                authors.addAll(s.users.keySet());
            }
            List<long[]> rows = new ArrayList<>();
            for (Store.Dynamic d : s.dynamics.values()) if (authors.contains(d.userId) && Views.visible(d, v)) rows.add(new long[]{DYNAMIC, d.dynamicId, d.createtime});
            for (Store.Question p : s.questions.values()) if (authors.contains(p.userId)) rows.add(new long[]{PROBLEM, p.id, p.created_at});
            for (Store.Answer a : s.answers.values()) if (authors.contains(a.user_id)) rows.add(new long[]{ANSWER, a.id, a.created_at});
            for (Store.Article a : s.articles.values()) if (authors.contains(a.userId)) rows.add(new long[]{ARTICLE, a.articleId, a.createtime});
            for (JsonElement e : s.videos) {
                JsonObject o = e.getAsJsonObject();
                if (authors.contains(o.get("user_id").getAsInt())) rows.add(new long[]{VIDEO, o.get("id").getAsInt(), o.get("created_at").getAsLong()});
            }
            sortRows(rows);
            List<JsonObject> out = new ArrayList<>();
            for (long[] row : q.page(rows)) out.add(views.feedRow((int) row[0], (int) row[1], v, true));
            return out;
        });
        r.route("common/getImagesList", q -> {
            Store.User v = q.viewer();
            int userId = q.str("userId") != null ? q.integer("userId", 0) : q.me().userId;
            List<Store.Image> images = new ArrayList<>();
            for (Store.Dynamic d : newestFirst(s.dynamics.values())) if (d.userId == userId && Views.visible(d, v)) images.addAll(d.images);
            return q.page(images);
        });
        r.route("me/problem/dynamic", q -> {
            Store.User v = q.viewer();
            int userId = q.str("userId") != null ? q.integer("userId", 0) : q.me().userId;
            List<long[]> rows = new ArrayList<>();
            for (Store.Question p : s.questions.values()) if (p.userId == userId) rows.add(new long[]{PROBLEM, p.id, p.created_at});
            for (Store.Answer a : s.answers.values()) if (a.user_id == userId) rows.add(new long[]{ANSWER, a.id, a.created_at});
            sortRows(rows);
            List<JsonObject> out = new ArrayList<>();
            for (long[] row : q.page(rows)) {
                out.add(row[0] == PROBLEM ? views.questionRow(s.questions.get((int) row[1]), v) : views.answerRow(s.answers.get((int) row[1]), v));
            }
            return out;
        });

        // ---- 2.7 questions and answers ----
        r.route("mark/list", q -> {
            int type = q.integer("type", 0);
            JsonArray list = new JsonArray();
            for (JsonElement e : s.marks) if (type == 0 || e.getAsJsonObject().get("type").getAsInt() == type) list.add(e);
            return list;
        });
        r.route("problem/list", q -> {
            Store.User v = q.viewer();
            List<Store.Question> list = questions(null, new ArrayList<Integer>());
            list.sort((a, b) -> (b.page_view + 10 * views.answersOf(b.id).size()) - (a.page_view + 10 * views.answersOf(a.id).size()));
            List<JsonObject> out = new ArrayList<>();
            for (Store.Question p : q.page(list)) out.add(views.question(p, v));
            return out;
        });
        r.route("problem/replys", q -> {
            Store.User v = q.viewer();
            List<Integer> markIds = q.ids("markIds");
            List<long[]> rows = new ArrayList<>();
            for (Store.Question p : questions(null, markIds)) rows.add(new long[]{PROBLEM, p.id, p.created_at});
            for (Store.Answer a : s.answers.values()) {
                if (markIds.isEmpty() || !Collections.disjoint(markIds, s.questions.get(a.p_id).markIds)) rows.add(new long[]{ANSWER, a.id, a.created_at});
            }
            sortRows(rows);
            List<JsonObject> out = new ArrayList<>();
            for (long[] row : q.page(rows)) {
                out.add(row[0] == PROBLEM ? views.questionRow(s.questions.get((int) row[1]), v) : views.answerRow(s.answers.get((int) row[1]), v));
            }
            return out;
        });
        r.route("problem/searchProblem", q -> {
            Store.User v = q.viewer();
            List<JsonObject> out = new ArrayList<>();
            for (Store.Question p : q.page(questions(q.str("keyword"), q.ids("markIds")))) out.add(views.questionRow(p, v));
            return out;
        });
        r.route("problem/add", q -> {
            Store.User me = q.me();
            Store.Question p = new Store.Question();
            p.id = s.newId();
            p.userId = me.userId;
            p.title = q.need("title");
            p.content = q.str("content");
            JsonObject body = q.json != null && q.json.isJsonObject() ? q.json.getAsJsonObject() : new JsonObject();
            if (body.has("markIds")) p.markIds = Views.ints(body.getAsJsonArray("markIds"));
            if (body.has("images")) for (JsonElement e : body.getAsJsonArray("images")) p.images.add(e.getAsString());
            p.created_at = p.updated_at = System.currentTimeMillis();
            s.questions.put(p.id, p);
            return null;
        });
        r.route("problem/{id}", q -> {
            Store.Question p = s.questions.get(q.id);
            if (p == null) throw fail("问题不存在");
            p.page_view++;
            return views.question(p, q.viewer());
        });
        r.route("problem/replylist/{id}", q -> {
            if (!s.questions.containsKey(q.id)) throw fail("问题不存在");
            List<JsonObject> out = new ArrayList<>();
            for (Store.Answer a : q.page(views.answersOf(q.id))) out.add(views.replyDetail(a, q.viewer()));
            return out;
        });
        r.route("problem/reply/{id}", q -> {
            Store.Answer a = s.answers.get(q.id);
            if (a == null) throw fail("回答不存在");
            a.page_view++;
            return views.replyDetail(a, q.viewer());
        });
        r.route("problem/reply", q -> {
            Store.User me = q.me();
            Store.Question p = s.questions.get(q.integer("pid", 0));
            if (p == null) throw fail("问题不存在");
            Store.Answer a = new Store.Answer();
            a.id = s.newId();
            a.p_id = p.id;
            a.user_id = me.userId;
            a.content = q.need("content");
            a.contentItemList = itemsOfHtml(a.content);
            a.created_at = System.currentTimeMillis();
            s.answers.put(a.id, a);
            p.updated_at = a.created_at;
            s.addMessage(p.userId, me, 2, PROBLEM, p.id, 0, "回答了你的问题：" + p.title);
            return null;
        });
        r.route("problem/delete/{id}", q -> {
            Store.Question p = s.questions.get(q.id);
            if (p == null) throw fail("问题不存在");
            ownerOnly(p.userId, q.me());
            s.questions.remove(p.id);
            s.answers.values().removeIf(a -> a.p_id == p.id);
            return null;
        });
        r.route("problem/reply/delete/{id}", q -> {
            Store.Answer a = s.answers.get(q.id);
            if (a == null) throw fail("回答不存在");
            ownerOnly(a.user_id, q.me());
            s.answers.remove(a.id);
            return null;
        });

        // ---- 2.8 videos ----
        r.route("video/list", q -> videos(q, q.viewer(), 0));
        r.route("video/{id}", q -> {
            JsonObject o = s.video(q.id);
            if (o == null) throw fail("视频不存在");
            s.addView(VIDEO, q.id);
            return views.video(o, q.viewer(), true);
        });
        r.route("video/authorColumn/{id}", q -> {
            Store.User v = q.viewer();
            JsonObject o = new JsonObject();
            int total = 0;
            for (JsonElement e : s.videos) if (e.getAsJsonObject().get("user_id").getAsInt() == q.id) total++;
            o.addProperty("total", total);
            o.addProperty("isAttention", Views.flag(v != null && Store.find(s.follows, v.userId, 0, q.id) != null));
            o.add("rows", Views.array(videos(q, v, q.id)));
            return o;
        });

        // ---- 2.9 search; home ----
        r.route("keyword/list", q -> s.keywords);
        r.route("common/search/all", q -> {
            Store.User v = q.viewer();
            String keyword = q.need("keyword");
            JsonObject o = new JsonObject();
            o.add("articleList", Views.array(articles(q, v)));
            JsonArray problems = new JsonArray();
            for (Store.Question p : q.page(questions(keyword, new ArrayList<Integer>()))) problems.add(views.question(p, v));
            o.add("problem", problems);
            o.add("videoList", Views.array(videos(q, v, 0)));
            o.add("dynamicList", Views.array(dynamics(q, v, keyword)));
            return o;
        });
        r.route("home/recommend", q -> {
            Store.User v = q.viewer();
            List<JsonObject> rows = new ArrayList<>();
            List<Store.Article> arts = newestFirst(s.articles.values());
            List<JsonObject> vids = new ArrayList<>();
            for (JsonElement e : s.videos) if (e.getAsJsonObject().get("isRecommend").getAsInt() == 1) vids.add(e.getAsJsonObject());
            for (int i = 0; i < Math.max(arts.size(), vids.size()); i++) {
                if (i < arts.size()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("type", 1);
                    o.add("article", views.article(arts.get(i), v));
                    rows.add(o);
                }
                if (i < vids.size()) {
                    JsonObject o = new JsonObject();
                    JsonObject info = views.video(vids.get(i), v, false);
                    info.remove("associationData");
                    o.addProperty("type", 2);
                    o.add("video", info);
                    rows.add(o);
                }
            }
            return q.page(rows);
        });
    }
}
