package stubserver;

import java.security.SecureRandom;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Part of the stand-in for the app's server, written from the client's calls (network/HttpService):
 * the in-memory state, its seed data and every API endpoint.
 * Every answer is built from this state; the calls change it. Callers synchronize on the Store.
 */
final class Store {

    /** A failed call: becomes {"error_code": code, "error": message}. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class User {
        int id;
        String nickname;
        String gender = "unkown";
        String bio = "";
        String number;
        String mobile = "";
        String weixin = "";             // WeChat out_site_id bound to this user
        int provinceId;
        String provinceName = "";
        int cityId;
        String cityName = "";
        String profession = "";
        String avatar = "avatar.png";   // a media name or an absolute URL
        String banner = "banner.png";
        final Set<Integer> following = new LinkedHashSet<>();
        final Set<Integer> friends = new LinkedHashSet<>();
        final Set<Integer> favours = new LinkedHashSet<>();   // post ids, oldest first
        int fansSeen;                   // last user/fans/active fetch, unix seconds
        int noticeSeen;                 // last notice fetch
    }

    static final class Post {
        int id;
        int cid;
        int createTime;
        String title;
        String subTitle;
        String description;
        String thumb;
        String audio;
        final List<Integer> authors = new ArrayList<>();
        final Set<Integer> likes = new HashSet<>();
    }

    static final class Comment {
        int id;
        int postId;
        int userId;
        int createTime;
        String content;
        final Set<Integer> likes = new HashSet<>();
    }

    /** A friend request; status 0 pending, 1 accepted. */
    static final class Request {
        int from;
        int to;
        String remark;
        int status;
        boolean listed;                 // seen by the receiver through requestNotify
    }

    record Category(int id, String name, int parent) {
    }

    record Notice(int id, String title, String content, String url, int createTime) {
    }

    // Serialized as they are by Gson (system/province)
    record City(int cid, String cname) {
    }

    record Province(int pid, String pname, List<City> pcitys) {
    }

    static final List<Category> CATEGORIES = List.of(
            new Category(1, "亲子", 0), new Category(2, "婚姻", 0), new Category(3, "成长", 0),
            new Category(4, "绘本", 0), new Category(5, "0-6岁", 1), new Category(6, "育娱", 1),
            new Category(8, "音乐", 0), new Category(10, "冥想", 0), new Category(11, "其他", 1));

    static final List<Province> PROVINCES = List.of(
            new Province(11, "北京", List.of(new City(1101, "北京"))),
            new Province(19, "广东", List.of(new City(1901, "广州"), new City(1902, "深圳"))),
            new Province(31, "上海", List.of(new City(3101, "上海"))),
            new Province(33, "浙江", List.of(new City(3301, "杭州"), new City(3302, "宁波"))),
            new Province(51, "四川", List.of(new City(5101, "成都"))));

    private static final int[] COLOURS = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC,
            0xF06292, 0x9575CD, 0xA1887F};

    final Map<String, Media.Blob> media = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>();
    String mediaRoot = "";              // set by DianxinServer.start

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Post> posts = new LinkedHashMap<>();
    private final Map<Integer, Comment> comments = new LinkedHashMap<>();
    private final List<Request> requests = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId;
    private int nextCommentId;
    private int nextUpload;
    private String androidVersion;
    private int verCode;

    Store() {
        seed();
    }

    // ---------------------------------------------------------------- seed

    /** Throws away all state and builds the seed data again. */
    void seed() {
        media.clear();
        captchas.clear();
        users.clear();
        posts.clear();
        comments.clear();
        requests.clear();
        notices.clear();
        tokens.clear();
        nextUserId = 103;
        nextCommentId = 1;
        nextUpload = 1;
        androidVersion = "1.0";
        verCode = 1;
        int now = now();

        media.put("avatar.png", Media.png(0xBDBDBD, 96, 96));
        media.put("banner.png", Media.png(0x90A4AE, 320, 160));
        media.put("slider1.png", Media.png(0x4FC3F7, 320, 160));
        media.put("slider2.png", Media.png(0xAED581, 320, 160));
        for (int i = 0; i < CATEGORIES.size(); i++) {
            media.put("thumb" + CATEGORIES.get(i).id() + ".png", Media.png(COLOURS[i], 120, 120));
        }
        double[] tones = {440, 523.25, 659.25};
        for (int i = 0; i < tones.length; i++) {
            media.put("tone" + (i + 1) + ".wav", Media.wav(tones[i], 3));
        }
        media.put("notice1.html", Media.html("欢迎来到点心", "每天一段好声音，陪你和家人一起成长。"));
        media.put("download.html", Media.html("下载点心", "请在应用商店搜索“点心”获取最新版本。"));

        // anchors 1-4 author the posts; 101 and 102 are ordinary users
        seedUser(1, "13900000001", "林晓", "famale", "用音乐开始新的一天", 19, 1902, "音乐主播");
        seedUser(2, "13900000002", "安然", "famale", "安静下来，听见自己", 33, 3301, "冥想导师");
        seedUser(3, "13900000003", "周老师", "male", "婚姻与家庭咨询师", 11, 1101, "心理咨询师");
        seedUser(4, "13900000004", "米粒妈妈", "famale", "两个孩子的妈妈", 51, 5101, "育儿博主");
        seedUser(101, "13800000001", "小明", "male", "", 0, 0, "");
        seedUser(102, "13800000002", "小红", "famale", "爱听故事", 0, 0, "");

        // ids follow creation order and create_time falls with the id, so lower ids are newer
        addPosts(8, 23, "晨间音乐", "轻音乐", 1, now);
        addPosts(10, 3, "冥想练习", "呼吸与放松", 2, now);
        addPosts(3, 2, "成长故事", "自我成长", 2, now);
        addPosts(2, 2, "婚姻课堂", "夫妻相处", 3, now);
        addPosts(1, 1, "亲子时光", "亲子陪伴", 3, now);
        addPosts(5, 21, "睡前故事", "0-6岁故事", 4, now);
        addPosts(6, 3, "育娱游戏", "边玩边学", 4, now);
        addPosts(11, 2, "家长问答", "育儿问答", 3, now);
        posts.get(2).authors.add(2);    // the 2nd newest music post has two authors
        // a few likes, all by anchors, so users 101 and 102 start with none
        for (Post p : posts.values()) {
            for (int anchor = 1; anchor <= p.id % 4; anchor++) {
                p.likes.add(anchor);
            }
        }

        addComment(1, 101, "早上听这个很舒服！", now - 1800);
        addComment(1, 102, "旋律好温柔，已收藏。", now - 1200);
        addComment(1, 1, "谢谢大家喜欢，明天见~", now - 600).likes.add(2);
        // post 2 has more comments than one page holds
        for (int i = 1; i <= 22; i++) {
            addComment(2, i % 2 == 0 ? 101 : 102, "第" + i + "条评论", now - 3600 + i);
        }

        notices.add(new Notice(1, "欢迎来到点心", "点击查看点心的使用说明。", "notice1.html", now - 2 * 86400));
        notices.add(new Notice(2, "系统维护通知", "本周六凌晨 2 点至 4 点系统维护，届时可能无法收听。", "", now - 86400));
    }

    private void seedUser(int id, String mobile, String nickname, String gender, String bio, int provinceId,
                          int cityId, String profession) {
        User u = new User();
        u.id = id;
        u.nickname = nickname;
        u.gender = gender;
        u.bio = bio;
        u.number = String.valueOf(100000 + id);
        u.mobile = mobile;
        u.profession = profession;
        if (provinceId != 0) {
            setPlace(u, provinceId, cityId);
        }
        u.avatar = "avatar" + id + ".png";
        media.put(u.avatar, Media.png(COLOURS[users.size()], 96, 96));
        if (id < 100) {
            u.banner = "banner" + id + ".png";
            media.put(u.banner, Media.png(COLOURS[users.size() + 4], 320, 160));
        }
        users.put(id, u);
    }

    private void addPosts(int cid, int count, String title, String topic, int author, int now) {
        String category = category(cid).name();
        for (int n = 1; n <= count; n++) {
            Post p = new Post();
            p.id = posts.size() + 1;
            p.cid = cid;
            p.createTime = now - p.id * 3600;
            p.title = title + " " + n;
            p.subTitle = category + " · " + topic + " 第" + n + "期";
            p.description = "《" + p.title + "》：" + topic + "，" + users.get(author).nickname + "为你讲述。";
            p.thumb = "thumb" + cid + ".png";
            p.audio = "tone" + (p.id % 3 + 1) + ".wav";
            p.authors.add(author);
            posts.put(p.id, p);
        }
    }

    private Comment addComment(int postId, int userId, String content, int createTime) {
        Comment c = new Comment();
        c.id = nextCommentId++;
        c.postId = postId;
        c.userId = userId;
        c.content = content;
        c.createTime = createTime;
        comments.put(c.id, c);
        return c;
    }

    // ---------------------------------------------------------------- hooks for DianxinServer

    String issueToken(User u) {
        String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            token.append(letters.charAt(random.nextInt(letters.length())));
        }
        tokens.put(token.toString(), u.id);
        return token.toString();
    }

    User user(int id) {
        return users.get(id);
    }

    void setAndroidVersion(String name, int code) {
        androidVersion = name;
        verCode = code;
    }

    /** Keeps an uploaded file and answers its absolute URL. */
    String upload(String filename, String type, byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            throw new ApiError(3002, "no file in the upload");
        }
        String ext = filename.substring(filename.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (!ext.matches("[a-z0-9]{1,5}")) {
            ext = "bin";
        }
        if (type == null || type.isEmpty()) {
            type = "application/octet-stream";
        } else if (type.equals("image/pjpeg")) {
            type = "image/jpeg";
        }
        String name = "upload" + nextUpload++ + "." + ext;
        media.put(name, new Media.Blob(type, bytes));
        return mediaRoot + name;
    }

    // ---------------------------------------------------------------- routing

    /** Runs one API call (path below /dianxin/api/) and answers its data. */
    Object call(String path, Map<String, String> p) {
        return switch (path) {
            case "session/captcha" -> captcha(p);
            case "session" -> login(p);
            case "session/thirdParty" -> loginWeixin(p);
            case "system/homepage" -> homepage(p);
            case "system/badge" -> badge(p);
            case "system/version" -> version();
            case "system/province" -> PROVINCES;
            case "system/easemob" -> obj();
            case "notice" -> notices(p);
            case "post/category" -> categories();
            case "post/list" -> pageOfPosts(postsOf(num(p, "cid", 0), false), p, null);
            case "post/list/user" -> listByUser(p);
            case "post/list/search" -> search(p);
            case "post/list/favor" -> favourites(p);
            case "post/view" -> postJson(post(p, "id"), viewer(p));
            case "post/view/awesome" -> like(p);
            case "post/view/favor" -> favour(p);
            case "post/view/favorClear" -> clearFavours(p);
            case "post/comment" -> commentList(p);
            case "post/comment/create" -> createComment(p);
            case "post/comment/awesome" -> likeComment(p);
            case "user/profile" -> profile(p);
            case "user/profile/update" -> updateProfile(p);
            case "user/fans" -> follow(p);
            case "user/fans/active" -> followedAnchors(p);
            case "user/contacts" -> friends(p);
            case "user/contacts/search" -> searchUser(p);
            case "user/contacts/request" -> requestFriend(p);
            case "user/contacts/requestNotify" -> friendRequests(p);
            case "user/contacts/add" -> acceptFriend(p);
            case "user/contacts/remove" -> removeFriend(p);
            default -> throw new ApiError(404, "unknown endpoint: " + path);
        };
    }

    // ---------------------------------------------------------------- session

    private Object captcha(Map<String, String> p) {
        String mobile = mobile(p);
        String code = String.format("%04d", random.nextInt(10000));
        captchas.put(mobile, code);
        System.out.println("captcha for " + mobile + ": " + code);
        return obj();
    }

    private Object login(Map<String, String> p) {
        String mobile = mobile(p);
        String captcha = str(p, "captcha");
        if (captcha.isEmpty() || !captcha.equals(captchas.get(mobile))) {
            throw new ApiError(2002, "验证码错误");
        }
        User u = users.values().stream().filter(x -> x.mobile.equals(mobile)).findFirst().orElse(null);
        if (u == null) {
            u = newUser("用户" + mobile.substring(7));
            u.mobile = mobile;
        }
        return loginAnswer(u);
    }

    private Object loginWeixin(Map<String, String> p) {
        String openId = str(p, "out_site_id");
        if (openId.isEmpty()) {
            throw new ApiError(415, "微信授权失败：缺少 out_site_id");
        }
        if (!str(p, "type").equals("weixin")) {
            throw new ApiError(415, "只支持微信登录");
        }
        User u = users.values().stream().filter(x -> x.weixin.equals(openId)).findFirst().orElse(null);
        if (u == null) {
            u = newUser("微信用户" + nextUserId);
            u.weixin = openId;
        }
        return loginAnswer(u);
    }

    private String mobile(Map<String, String> p) {
        String mobile = str(p, "mobile");
        if (!mobile.matches("1[0-9]{10}")) {
            throw new ApiError(2003, "手机号码错误");
        }
        return mobile;
    }

    private User newUser(String nickname) {
        User u = new User();
        u.id = nextUserId++;
        u.number = String.valueOf(100000 + u.id);
        u.nickname = nickname;
        for (int i = 2; nicknameTaken(u.nickname, null); i++) {
            u.nickname = nickname + "_" + i;
        }
        users.put(u.id, u);
        return u;
    }

    private Map<String, Object> loginAnswer(User u) {
        Map<String, Object> answer = userJson(u, u);
        answer.put("access_token", issueToken(u));
        return answer;
    }

    // ---------------------------------------------------------------- system

    private Object homepage(Map<String, String> p) {
        List<Post> newest = sortedPosts(posts.values());
        List<Object> slider = new ArrayList<>();
        for (int i = 0; i < 2 && i < newest.size(); i++) {
            slider.add(obj("type", "post", "post_id", newest.get(i).id, "img", url("slider" + (i + 1) + ".png")));
        }
        List<Map<String, Object>> list = postsOf(num(p, "cid", 0), true).stream().limit(10)
                .map(x -> postJson(x, null)).toList();
        return obj("posts", list, "slider", slider, "categories", categories());
    }

    private static List<Map<String, Object>> categories() {
        return CATEGORIES.stream().map(c -> obj("id", c.id(), "name", c.name())).toList();
    }

    private Object badge(Map<String, String> p) {
        User me = me(p);
        boolean fans = me.following.stream().anyMatch(id -> hasNewPost(id, me.fansSeen));
        boolean contacts = requests.stream().anyMatch(r -> r.to == me.id && r.status == 0 && !r.listed);
        boolean notice = notices.stream().anyMatch(n -> n.createTime() > me.noticeSeen);
        return obj("fans", fans, "contacts", contacts, "notice", notice);
    }

    private Object version() {
        String download = url("download.html");
        return obj("ios", "1.0", "android", androidVersion, "verCode", String.valueOf(verCode),
                "apk", download, "itunes", download);
    }

    private Object notices(Map<String, String> p) {
        User viewer = viewer(p);
        List<Object> list = new ArrayList<>();
        for (int i = notices.size() - 1; i >= 0; i--) {
            Notice n = notices.get(i);
            list.add(obj("id", n.id(), "title", n.title(), "content", n.content(),
                    "url", n.url().isEmpty() ? "" : url(n.url()), "create_time", n.createTime()));
        }
        if (viewer != null) {
            viewer.noticeSeen = now();
        }
        return list;
    }

    // ---------------------------------------------------------------- posts

    private Object listByUser(Map<String, String> p) {
        User viewer = viewer(p);
        User author = users.get(num(p, "uid", 0, 3001));
        if (author == null) {
            throw new ApiError(3001, "用户不存在");
        }
        return pageOfPosts(sortedPosts(posts.values().stream().filter(x -> x.authors.contains(author.id)).toList()),
                p, viewer);
    }

    private Object search(Map<String, String> p) {
        String keywords = str(p, "keywords").trim();
        if (keywords.isEmpty()) {
            throw new ApiError(3007, "搜索关键字错误");
        }
        List<Post> found = sortedPosts(posts.values().stream().filter(x -> x.title.contains(keywords)).toList());
        return obj("total", found.size(), "list", found.stream().map(x -> postJson(x, null)).toList());
    }

    private Object favourites(Map<String, String> p) {
        User me = me(p);
        List<Object> list = new ArrayList<>();
        for (int id : me.favours) {
            list.add(0, postJson(posts.get(id), me));   // newest favourite first
        }
        return obj("total", list.size(), "list", list);
    }

    private Object like(Map<String, String> p) {
        User me = me(p);
        Post post = post(p, "id");
        toggle(post.likes, me.id, action(p));
        return postJson(post, me);
    }

    private Object favour(Map<String, String> p) {
        User me = me(p);
        Post post = post(p, "id");
        toggle(me.favours, post.id, action(p));
        return postJson(post, me);
    }

    private Object clearFavours(Map<String, String> p) {
        me(p).favours.clear();
        return obj();
    }

    /** Posts of a category, newest first; with sub-categories for the home page. */
    private List<Post> postsOf(int cid, boolean withSubs) {
        return sortedPosts(posts.values().stream()
                .filter(x -> x.cid == cid || withSubs && cid != 0 && category(x.cid).parent() == cid).toList());
    }

    private static List<Post> sortedPosts(java.util.Collection<Post> list) {
        return list.stream().sorted(Comparator.comparingInt((Post x) -> x.createTime).reversed()).toList();
    }

    private Map<String, Object> pageOfPosts(List<Post> all, Map<String, String> p, User viewer) {
        return obj("total", all.size(), "list", page(all, p).stream().map(x -> postJson(x, viewer)).toList());
    }

    private Post post(Map<String, String> p, String key) {
        Post post = posts.get(num(p, key, 0, 4001));
        if (post == null) {
            throw new ApiError(4001, "音频不存在或者已被删除");
        }
        return post;
    }

    private Map<String, Object> postJson(Post x, User viewer) {
        List<Object> authors = new ArrayList<>();
        for (int id : x.authors) {
            User a = users.get(id);
            authors.add(obj("author_id", a.id, "nickname", a.nickname, "avatar", url(a.avatar),
                    "em_username", em(a)));
        }
        long commentTimes = comments.values().stream().filter(c -> c.postId == x.id).count();
        String content = "<h3>" + x.title + "</h3><p>" + x.description + "</p><p>" + x.subTitle + "</p>";
        return obj("id", x.id, "title", x.title, "sub_title", x.subTitle, "thumb", url(x.thumb),
                "description", x.description, "audio", url(x.audio), "content", content, "authors", authors,
                "comment_times", commentTimes, "awesome_times", x.likes.size(), "create_time", x.createTime,
                "type", 1, "is_favored", viewer != null && viewer.favours.contains(x.id),
                "is_awesome", viewer != null && x.likes.contains(viewer.id));
    }

    // ---------------------------------------------------------------- comments

    private Object commentList(Map<String, String> p) {
        User viewer = viewer(p);
        Post post = post(p, "post_id");
        List<Comment> all = comments.values().stream().filter(c -> c.postId == post.id)
                .sorted(Comparator.comparingInt((Comment c) -> c.createTime).thenComparingInt(c -> c.id).reversed())
                .toList();
        return obj("total", String.valueOf(all.size()),
                "list", page(all, p).stream().map(c -> commentJson(c, viewer)).toList());
    }

    private Object createComment(Map<String, String> p) {
        User me = me(p);
        Post post = post(p, "post_id");
        String content = str(p, "content").trim();
        if (content.isEmpty()) {
            throw new ApiError(415, "评论内容不能为空");
        }
        return commentJson(addComment(post.id, me.id, content, now()), me);
    }

    private Object likeComment(Map<String, String> p) {
        User me = me(p);
        Comment c = comments.get(num(p, "id", 0, 415));
        if (c == null) {
            throw new ApiError(415, "评论不存在");
        }
        toggle(c.likes, me.id, action(p));
        return commentJson(c, me);
    }

    private Map<String, Object> commentJson(Comment c, User viewer) {
        User u = users.get(c.userId);
        return obj("id", c.id, "content", c.content,
                "user", obj("user_id", u.id, "nickname", u.nickname, "avatar", url(u.avatar), "em_username", em(u)),
                "awesome_times", c.likes.size(), "create_time", c.createTime,
                "is_awesome", viewer != null && c.likes.contains(viewer.id));
    }

    // ---------------------------------------------------------------- users

    private Object profile(Map<String, String> p) {
        User viewer = viewer(p);
        String em = str(p, "em_username");
        User u = em.isEmpty()
                ? users.get(num(p, "id", 0, 3001))
                : users.values().stream().filter(x -> em(x).equals(em)).findFirst().orElse(null);
        if (u == null) {
            throw new ApiError(3001, "用户不存在");
        }
        return userJson(u, viewer);
    }

    private Object updateProfile(Map<String, String> p) {
        User me = me(p);
        String nickname = p.get("nickname");
        String bio = p.get("bio");
        String gender = p.get("gender");
        String avatar = p.get("avatar");
        String banner = p.get("banner");
        String provinceId = p.get("province_id");
        String cityId = p.get("city_id");
        // check everything first so that a failed call changes nothing
        if (nickname != null) {
            nickname = nickname.trim();
            if (nickname.isEmpty()) {
                throw new ApiError(3004, "昵称错误");
            }
            if (nicknameTaken(nickname, me)) {
                throw new ApiError(3005, "昵称已存在");
            }
        }
        if (bio != null && bio.codePointCount(0, bio.length()) > 30) {
            throw new ApiError(3006, "个性签名太长");
        }
        if (gender != null && !gender.equals("male") && !gender.equals("famale")) {
            throw new ApiError(415, "性别只能是 male 或 famale");
        }
        if (avatar != null && !avatar.matches("https?://\\S+")) {
            throw new ApiError(3002, "头像地址错误");
        }
        if (banner != null && !banner.matches("https?://\\S+")) {
            throw new ApiError(3003, "头像背景地址错误");
        }
        if ((provinceId == null) != (cityId == null)) {
            throw new ApiError(415, "province_id 和 city_id 必须一起修改");
        }
        if (provinceId != null && city(num(p, "province_id", 0), num(p, "city_id", 0)) == null) {
            throw new ApiError(415, "地区不存在");
        }
        if (p.keySet().stream().noneMatch(k -> List.of("nickname", "bio", "gender", "avatar", "banner",
                "profession", "province_id").contains(k))) {
            throw new ApiError(415, "没有要修改的资料");
        }
        if (nickname != null) {
            me.nickname = nickname;
        }
        if (bio != null) {
            me.bio = bio;
        }
        if (gender != null) {
            me.gender = gender;
        }
        if (avatar != null) {
            me.avatar = avatar;
        }
        if (banner != null) {
            me.banner = banner;
        }
        if (p.containsKey("profession")) {
            me.profession = p.get("profession");
        }
        if (provinceId != null) {
            setPlace(me, num(p, "province_id", 0), num(p, "city_id", 0));
        }
        return userJson(me, me);
    }

    private Object follow(Map<String, String> p) {
        User me = me(p);
        User target = users.get(num(p, "id", 0, 3001));
        if (target == null) {
            throw new ApiError(3001, "用户不存在");
        }
        if (target == me) {
            throw new ApiError(415, "不能关注自己");
        }
        String action = str(p, "action");
        if (action.equals("follow")) {
            me.following.add(target.id);
        } else if (action.equals("unfollow")) {
            me.following.remove(target.id);
        } else {
            throw new ApiError(415, "action 只能是 follow 或 unfollow");
        }
        return userJson(target, me);
    }

    private Object followedAnchors(Map<String, String> p) {
        User me = me(p);
        List<Object> list = new ArrayList<>();
        for (int id : me.following) {
            User a = users.get(id);
            list.add(obj("author_id", a.id, "nickname", a.nickname, "avatar", url(a.avatar), "bio", a.bio,
                    "has_new", hasNewPost(a.id, me.fansSeen)));
        }
        me.fansSeen = now();
        return list;
    }

    private boolean hasNewPost(int authorId, int since) {
        return posts.values().stream().anyMatch(x -> x.authors.contains(authorId) && x.createTime > since);
    }

    private Map<String, Object> userJson(User u, User viewer) {
        return obj("user_id", u.id, "nickname", u.nickname, "gender", u.gender, "bio", u.bio,
                "number", u.number, "mobile", u.mobile, "province_id", u.provinceId,
                "province_name", u.provinceName, "city_id", u.cityId, "city_name", u.cityName,
                "profession", u.profession, "avatar", obj("original_img", url(u.avatar)),
                "banner", url(u.banner), "em_username", em(u),
                "is_followed", viewer != null && viewer.following.contains(u.id));
    }

    private boolean nicknameTaken(String nickname, User except) {
        return users.values().stream().anyMatch(x -> x != except && x.nickname.equals(nickname));
    }

    private static City city(int provinceId, int cityId) {
        for (Province province : PROVINCES) {
            for (City city : province.pcitys()) {
                if (province.pid() == provinceId && city.cid() == cityId) {
                    return city;
                }
            }
        }
        return null;
    }

    private static void setPlace(User u, int provinceId, int cityId) {
        u.provinceId = provinceId;
        u.cityId = cityId;
        u.provinceName = PROVINCES.stream().filter(x -> x.pid() == provinceId).findFirst().orElseThrow().pname();
        u.cityName = city(provinceId, cityId).cname();
    }

    // ---------------------------------------------------------------- friends

    private Object friends(Map<String, String> p) {
        User me = me(p);
        Collator pinyin = Collator.getInstance(Locale.CHINA);
        return me.friends.stream().map(users::get)
                .map(f -> obj("user_id", f.id, "nickname", f.nickname, "first_letter", firstLetter(f.nickname, pinyin),
                        "avatar", url(f.avatar), "em_username", em(f)))
                .sorted(Comparator.comparing((Map<String, Object> f) -> (String) f.get("first_letter")))
                .toList();
    }

    /**
     * Capital initial of a nickname; for Chinese characters the pinyin initial, found by where the
     * character sorts between the first characters of each pinyin letter; "#" for anything else.
     */
    private static String firstLetter(String nickname, Collator pinyin) {
        String first = nickname.substring(0, nickname.offsetByCodePoints(0, 1)).toUpperCase(Locale.ROOT);
        if (first.matches("[A-Z]")) {
            return first;
        }
        String bounds = "阿芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
        String letters = "ABCDEFGHJKLMNOPQRSTWXYZ";
        if (first.matches("\\p{IsHan}")) {
            for (int i = bounds.length() - 1; i >= 0; i--) {
                if (pinyin.compare(first, bounds.substring(i, i + 1)) >= 0) {
                    return letters.substring(i, i + 1);
                }
            }
        }
        return "#";
    }

    private Object searchUser(Map<String, String> p) {
        User me = me(p);
        String key = str(p, "key").trim();
        if (key.isEmpty()) {
            throw new ApiError(3007, "搜索关键字错误");
        }
        User u = users.values().stream().filter(x -> x.number.equals(key) || x.mobile.equals(key))
                .findFirst().orElseThrow(() -> new ApiError(3001, "用户不存在"));
        return obj("user_id", u.id, "nickname", u.nickname, "is_contacts", me.friends.contains(u.id));
    }

    private Object requestFriend(Map<String, String> p) {
        User me = me(p);
        User target = users.get(num(p, "user_id", 0, 3001));
        if (target == null) {
            throw new ApiError(3001, "用户不存在");
        }
        if (target == me) {
            throw new ApiError(415, "不能添加自己为好友");
        }
        String remark = str(p, "remark").trim();
        if (remark.isEmpty()) {
            throw new ApiError(3011, "验证申请必填");
        }
        if (me.friends.contains(target.id)) {
            throw new ApiError(3008, "对方已经是你的好友");
        }
        requests.removeIf(r -> r.from == me.id && r.to == target.id && r.status == 0);
        Request r = new Request();
        r.from = me.id;
        r.to = target.id;
        r.remark = remark;
        requests.add(r);
        return obj();
    }

    private Object friendRequests(Map<String, String> p) {
        User me = me(p);
        List<Object> list = new ArrayList<>();
        for (int i = requests.size() - 1; i >= 0; i--) {
            Request r = requests.get(i);
            if (r.to == me.id) {
                User from = users.get(r.from);
                list.add(obj("user_id", from.id, "nickname", from.nickname, "avatar", url(from.avatar),
                        "remark", r.remark, "status", r.status));
                r.listed = true;
            }
        }
        return list;
    }

    private Object acceptFriend(Map<String, String> p) {
        User me = me(p);
        int from = num(p, "user_id", 0, 3012);
        if (me.friends.contains(from)) {
            throw new ApiError(3008, "对方已经是你的好友");
        }
        Request request = requests.stream().filter(r -> r.from == from && r.to == me.id && r.status == 0)
                .findFirst().orElseThrow(() -> new ApiError(3012, "对方并没有申请成为你的好友"));
        request.status = 1;
        // a request the other way is answered by this too
        requests.stream().filter(r -> r.from == me.id && r.to == from).forEach(r -> r.status = 1);
        me.friends.add(from);
        users.get(from).friends.add(me.id);
        return obj();
    }

    private Object removeFriend(Map<String, String> p) {
        User me = me(p);
        int other = num(p, "user_id", 0, 3009);
        if (!me.friends.contains(other)) {
            throw new ApiError(3009, "对方还不是你的好友");
        }
        me.friends.remove(other);
        users.get(other).friends.remove(me.id);
        requests.removeIf(r -> r.from == me.id && r.to == other || r.from == other && r.to == me.id);
        return obj();
    }

    // ---------------------------------------------------------------- helpers

    /** The signed-in user; 411 without a token, 413 for a token the server does not know. */
    private User me(Map<String, String> p) {
        if (str(p, "access_token").isEmpty()) {
            throw new ApiError(411, "请先登录");
        }
        return viewer(p);
    }

    /** Like me(), but null when no token is sent (anonymous use). */
    private User viewer(Map<String, String> p) {
        String token = str(p, "access_token");
        if (token.isEmpty()) {
            return null;
        }
        Integer id = tokens.get(token);
        if (id == null) {
            throw new ApiError(413, "登录已失效，请重新登录");
        }
        return users.get(id);
    }

    private static boolean action(Map<String, String> p) {
        String action = str(p, "action");
        if (!action.equals("enter") && !action.equals("cancel")) {
            throw new ApiError(415, "action 只能是 enter 或 cancel");
        }
        return action.equals("enter");
    }

    private static void toggle(Set<Integer> set, int id, boolean add) {
        if (add) {
            set.add(id);
        } else {
            set.remove(id);
        }
    }

    /** One 1-based page (page, page_size) of a list. */
    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int size = num(p, "page_size", 20);
        int page = num(p, "page", 1);
        if (size < 1) {
            size = 20;
        }
        long from = Math.min(all.size(), (Math.max(page, 1) - 1L) * size);
        return all.subList((int) from, (int) Math.min(all.size(), from + size));
    }

    private static Category category(int cid) {
        return CATEGORIES.stream().filter(c -> c.id() == cid).findFirst().orElseThrow();
    }

    private String url(String mediaOrUrl) {
        return mediaOrUrl.startsWith("http") ? mediaOrUrl : mediaRoot + mediaOrUrl;
    }

    private static String em(User u) {
        return "dx_" + u.id;
    }

    private static String str(Map<String, String> p, String key) {
        return p.getOrDefault(key, "");
    }

    private static int num(Map<String, String> p, String key, int fallback) {
        return num(p, key, fallback, 415);
    }

    /** An integer parameter; fallback when absent, errorCode when it is not a number. */
    private static int num(Map<String, String> p, String key, int fallback, int errorCode) {
        String value = str(p, key).trim();
        if (value.isEmpty()) {
            return fallback;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new ApiError(errorCode, "参数 " + key + " 不是数字");
        }
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** A JSON object from key, value pairs, keeping their order. */
    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }
}
