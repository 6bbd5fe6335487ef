/*
 * Serves three routes on the shared StubServer, each under a lock on this class, over static
 * member and article lists seeded when the class loads. Nothing removes from either list, so an
 * article id is its position counted from 1 and a member id is "m" plus its position. The tabs of
 * a member page in different ways: written articles by lastArticleId, liked ones by the
 * lastLikedItDateTime string, and commented ones by page number. The plain article list pages by
 * 20.
 */
package server;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The community server's cafe area, in memory: the cafe, its menus, articles with reads and likes,
 * members (joined with a nickname), and each member's written / commented / liked articles paged
 * as the SDK asks. A request's "account" parameter names the signed-in account.
 */
public class CommunityCafe {

	static final int PAGE_SIZE = 10;

	private static final List<String> PROHIBITED = Arrays.asList("admin", "operator", "운영자");

	private static final Gson GSON = new Gson();

	static class Member {
		String id;
		String account;
		String nickname;
		String gameUserId;
		int visits;
		final List<Integer> commented = new ArrayList<Integer>();
	}

	static class Post {
		int id;
		int menuId;
		String subject;
		String contents;
		Member writer;
		long time;
		int reads;
		int comments;
		List<String> images = new ArrayList<String>();
		String movieUrl;
		/** Member id to the time of the like, sortable. */
		final Map<String, String> likes = new LinkedHashMap<String, String>();
	}

	private static final List<Member> members = new ArrayList<Member>();
	private static final List<Post> posts = new ArrayList<Post>();
	private static final String[][] MENUS = {{"1", "Notice"}, {"2", "Event"}, {"3", "Free board"}, {"4", "Screenshots & videos"}};
	private static long lastLikeTime;

	static {
		Member keeper = addMember("seed-keeper", "CafeKeeper");
		Member traveler = addMember("seed-traveler", "Traveler");
		long now = System.currentTimeMillis();
		Post welcome = addPost(keeper, 1, "Welcome to the Talnora cafe", "Read the rules before you post.",
				Arrays.asList(fileUrl("welcome.png"), fileUrl("rules.png")), null, now - 100 * 3600000L);
		Post video = addPost(keeper, 4, "Boss fight video", "The raid boss, first try.", new ArrayList<String>(),
				fileUrl("boss.mp4"), now - 99 * 3600000L);
		for (int i = 1; i <= 13; i++) {
			addPost(traveler, 3, "Travel log #" + i, "Day " + i + " of the journey.", new ArrayList<String>(), null,
					now - (60 - i) * 3600000L);
		}
		for (Post post : new Post[] {welcome, video}) {
			traveler.commented.add(post.id);
			post.comments++;
		}
		// Index 2 is the article with id 3, the first travel log, so the keeper starts with one
		// like.
		posts.get(2).likes.put(keeper.id, likeTime());
	}

	public static void register(StubServer server) {
		server.route("cafe", new StubServer.Endpoint() {
			@Override
			public String handle(StubServer.Call call) {
				synchronized (CommunityCafe.class) {
					Map<String, Object> cafe = new LinkedHashMap<String, Object>();
					cafe.put("cafeId", Integer.parseInt(call.param("cafeId").isEmpty() ? "0" : call.param("cafeId")));
					cafe.put("cafeName", "Talnora Cafe");
					cafe.put("memberCount", members.size());
					cafe.put("imageUrl", "");
					cafe.put("backgroundImageUrl", "");
					cafe.put("noticeMenuId", 1);
					cafe.put("eventMenuId", 2);
					return GSON.toJson(cafe);
				}
			}
		});
		server.route("articles", new StubServer.Endpoint() {
			@Override
			public String handle(StubServer.Call call) {
				synchronized (CommunityCafe.class) {
					return articles(call, member(call.param("account")));
				}
			}
		});
		server.route("members", new StubServer.Endpoint() {
			@Override
			public String handle(StubServer.Call call) {
				synchronized (CommunityCafe.class) {
					return members(call, member(call.param("account")));
				}
			}
		});
	}

	private static String articles(StubServer.Call call, Member viewer) {
		String[] parts = call.path.split("/");
		if (parts.length == 1) {
			List<Post> newest = new ArrayList<Post>(posts);
			Collections.reverse(newest);
			int page = Math.max(1, intParam(call, "page", 1));
			// With the 15 seeded articles, page 1 covers indexes 0 to 15 and 1 * 20 >= 15, so it
			// is marked as the last page; page 2 gives an empty list.
			return list(newest.subList(Math.min(newest.size(), (page - 1) * 20), Math.min(newest.size(), page * 20)),
					newest.size(), page * 20 >= newest.size(), viewer, null);
		}
		Post post = post(Integer.parseInt(parts[1]));
		if (post == null) {
			return error("GENERAL", "The article was deleted.");
		}
		if (parts.length == 3 && "like".equals(parts[2])) {
			if (viewer == null) {
				return error("NEED_JOIN", "Join the cafe to like articles.");
			}
			// The like toggles: a like that is there is removed, and otherwise a new one is
			// stamped.
			if (post.likes.remove(viewer.id) == null) {
				post.likes.put(viewer.id, likeTime());
			}
		} else {
			post.reads++;
		}
		return articleAnswer(post, viewer);
	}

	private static String members(StubServer.Call call, Member viewer) {
		String[] parts = call.path.split("/");
		String what = parts.length > 1 ? parts[1] : "";
		if ("nickname".equals(what)) {
			int code = check(call.param("nickname"), null);
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("messageCode", code);
			answer.put("available", code == 200);
			return GSON.toJson(answer);
		}
		if ("join".equals(what)) {
			if (!"true".equals(call.param("agreed"))) {
				return error("AGREE_TERMS", "Agree to the cafe's terms to join.");
			}
			if (viewer != null) {
				return error("GENERAL", "You are a member already.");
			}
			int code = check(call.param("nickname"), null);
			if (code != 200) {
				return error("GENERAL", message(code));
			}
			addMember(call.param("account"), call.param("nickname")).gameUserId = call.param("gameUserId");
			return "{\"success\":true}";
		}
		Member member = "me".equals(what) ? viewer : memberById(what);
		if (member == null) {
			return "me".equals(what) ? error("NEED_JOIN", "Join the cafe to see your profile.")
					: error("GENERAL", "No such member.");
		}
		String tab = call.param("tab").isEmpty() ? "W" : call.param("tab");
		if (parts.length == 2) {
			if (member == viewer) {
				member.visits++;
			}
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("memberId", member.id);
			answer.put("nickname", member.nickname);
			answer.put("profileImage", "");
			answer.put("backgroundImage", "");
			answer.put("memberLevelName", member.id.equals("m1") ? "Cafe keeper" : "Member");
			answer.put("visitCount", member.visits);
			Map<String, Object> counts = new LinkedHashMap<String, Object>();
			counts.put("write", written(member).size());
			counts.put("comment", member.commented.size());
			answer.put("articleCount", counts);
			answer.put("articles", page(member, tab, call, viewer).get("articles"));
			return GSON.toJson(answer);
		}
		if ("nickname".equals(parts[2])) {
			if (member != viewer) {
				return error("GENERAL", "Only the member can change the nickname.");
			}
			int code = check(call.param("nickname"), member);
			if (code != 200) {
				return error("GENERAL", message(code));
			}
			member.nickname = call.param("nickname");
			return "{}";
		}
		if ("setting".equals(parts[2])) {
			return "<html><body><h1>" + member.nickname + "</h1><p>Profile settings</p></body></html>";
		}
		return "articles".equals(parts[2]) ? GSON.toJson(page(member, tab, call, viewer)) : null;
	}

	/** One page of the member's tab, from the paging value the call holds. */
	private static Map<String, Object> page(Member member, String tab, StubServer.Call call, Member viewer) {
		List<Post> all = new ArrayList<Post>();
		if ("L".equals(tab)) {
			final String id = member.id;
			for (Post post : posts) {
				if (post.likes.containsKey(id)) {
					all.add(post);
				}
			}
			Collections.sort(all, new Comparator<Post>() {
				@Override
				public int compare(Post a, Post b) {
					return b.likes.get(id).compareTo(a.likes.get(id));
				}
			});
			String before = call.param("lastLikedItDateTime");
			List<Post> older = new ArrayList<Post>();
			for (Post post : all) {
				// The cursor excludes itself: only likes strictly older than lastLikedItDateTime
				// stay, and a blank cursor keeps all of them.
				if (before.isEmpty() || post.likes.get(id).compareTo(before) < 0) {
					older.add(post);
				}
			}
			return page(older.subList(0, Math.min(PAGE_SIZE, older.size())), all.size(), older.size() <= PAGE_SIZE,
					viewer, member);
		}
		if ("C".equals(tab)) {
			for (Integer id : member.commented) {
				all.add(0, post(id));
			}
			int from = (Math.max(1, intParam(call, "page", 1)) - 1) * PAGE_SIZE;
			int to = Math.min(all.size(), from + PAGE_SIZE);
			return page(all.subList(Math.min(from, to), to), all.size(), to >= all.size(), viewer, null);
		}
		all = written(member);
		int last = intParam(call, "lastArticleId", -1);
		List<Post> older = new ArrayList<Post>();
		for (Post post : all) {
			if (last < 0 || post.id < last) {
				older.add(post);
			}
		}
		return page(older.subList(0, Math.min(PAGE_SIZE, older.size())), all.size(), older.size() <= PAGE_SIZE,
				viewer, null);
	}

	private static Map<String, Object> page(List<Post> shown, int total, boolean lastPage, Member viewer,
			Member liker) {
		List<Object> articles = new ArrayList<Object>();
		for (Post post : shown) {
			Map<String, Object> article = article(post, viewer);
			if (liker != null) {
				article.put("likedItDateTime", post.likes.get(liker.id));
			}
			articles.add(article);
		}
		Map<String, Object> metadata = new LinkedHashMap<String, Object>();
		metadata.put("totalCount", total);
		metadata.put("isLastPage", lastPage);
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("articles", articles);
		answer.put("metadata", metadata);
		return answer;
	}

	private static String list(List<Post> shown, int total, boolean lastPage, Member viewer, Member liker) {
		return GSON.toJson(page(shown, total, lastPage, viewer, liker));
	}

	private static Map<String, Object> article(Post post, Member viewer) {
		Map<String, Object> article = new LinkedHashMap<String, Object>();
		article.put("articleId", post.id);
		article.put("subject", post.subject);
		article.put("writerMemberId", post.writer.id);
		article.put("writerNickname", post.writer.nickname);
		article.put("writeDate", new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.US).format(new Date(post.time)));
		article.put("readCount", post.reads);
		article.put("commentCount", post.comments);
		article.put("likeItCount", post.likes.size());
		article.put("likedIt", viewer != null && post.likes.containsKey(viewer.id));
		if (!post.images.isEmpty()) {
			article.put("thumbnailImage", post.images.get(0));
		}
		article.put("movieUrl", post.movieUrl);
		return article;
	}

	/** The answer for one article with its body: {"article": {...}}. */
	static String articleAnswer(Post post, Member viewer) {
		Map<String, Object> article = article(post, viewer);
		article.put("contents", post.contents);
		article.put("images", post.images);
		article.put("writer", post.writer == viewer);
		return GSON.toJson(Collections.singletonMap("article", article));
	}

	/** 200 available, 400 against the rules, 401 taken by another member, 402 a prohibited word. */
	private static int check(String nickname, Member self) {
		if (nickname.length() < 2 || nickname.length() > 20 || !nickname.matches("[\\p{L}\\p{N}_]+")) {
			return 400;
		}
		for (String word : PROHIBITED) {
			if (nickname.toLowerCase(Locale.ROOT).contains(word)) {
				return 402;
			}
		}
		for (Member member : members) {
			if (member != self && member.nickname.equalsIgnoreCase(nickname)) {
				return 401;
			}
		}
		return 200;
	}

	private static String message(int code) {
		return code == 401 ? "This nickname is taken." : code == 402 ? "The nickname holds a prohibited word."
				: "Use 2 to 20 letters, digits or _.";
	}

	/** The member signed in with that account, or null for a non-member. */
	static synchronized Member member(String account) {
		for (Member member : members) {
			if (member.account.equals(account)) {
				return member;
			}
		}
		return null;
	}

	private static Member memberById(String id) {
		for (Member member : members) {
			if (member.id.equals(id)) {
				return member;
			}
		}
		return null;
	}

	private static Member addMember(String account, String nickname) {
		Member member = new Member();
		member.id = "m" + (members.size() + 1);
		member.account = account;
		member.nickname = nickname;
		members.add(member);
		return member;
	}

	/** The cafe's menus as {menuId, menuName}. */
	static List<Map<String, Object>> menus() {
		List<Map<String, Object>> menus = new ArrayList<Map<String, Object>>();
		for (String[] menu : MENUS) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("menuId", Integer.parseInt(menu[0]));
			item.put("menuName", menu[1]);
			menus.add(item);
		}
		return menus;
	}

	/** Adds an article by that member, now. */
	static synchronized Post addPost(Member writer, int menuId, String subject, String contents, List<String> images,
			String movieUrl, long time) {
		Post post = new Post();
		post.id = posts.size() + 1;
		post.menuId = menuId;
		post.subject = subject;
		post.contents = contents;
		post.writer = writer;
		post.images = new ArrayList<String>(images);
		post.movieUrl = movieUrl;
		post.time = time;
		posts.add(post);
		return post;
	}

	static Post post(int id) {
		return id >= 1 && id <= posts.size() ? posts.get(id - 1) : null;
	}

	private static List<Post> written(Member member) {
		List<Post> written = new ArrayList<Post>();
		for (Post post : posts) {
			if (post.writer == member) {
				written.add(0, post);
			}
		}
		return written;
	}

	/** A sortable like time, later than every earlier one. */
	private static String likeTime() {
		// Times are forced to rise strictly and are zero-padded to 15 digits, so string order
		// equals time order. Two likes in the same millisecond 5000 get "000000000005000" and
		// "000000000005001".
		lastLikeTime = Math.max(System.currentTimeMillis(), lastLikeTime + 1);
		return String.format(Locale.US, "%015d", lastLikeTime);
	}

	private static int intParam(StubServer.Call call, String name, int otherwise) {
		try {
			return Integer.parseInt(call.param(name));
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** A file URL on this server. */
	static String fileUrl(String name) {
		return "http://127.0.0.1:" + CommunityServer.PORT + "/files/" + name;
	}

	static String error(String code, String message) {
		Map<String, Object> error = new LinkedHashMap<String, Object>();
		error.put("code", code);
		error.put("errorMessage", message);
		return GSON.toJson(Collections.singletonMap("error", error));
	}
}
