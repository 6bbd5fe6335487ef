/*
 * Registers two routes. files/ serves uploaded bytes with a type taken from their first bytes.
 * write/ parses a multipart body into the call's params before taking the lock, then dispatches by
 * path, and only for members. The upload and file maps are guarded by the CommunityCafe class
 * lock, the same lock the cafe routes use.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The community server's write area: the write form, image and movie uploads (multipart, checked
 * by their first bytes), the uploads' files served at the URLs handed out, and the article post,
 * which adds the article to the cafe (CommunityCafe). Only members write; the notice and event menus are the cafe keeper's.
 */
public class CommunityWrite {

	private static final Gson GSON = new Gson();

	private static final Pattern SRC = Pattern.compile("src=\"([^\"]+)\"");

	private static final Pattern PART = Pattern.compile("(?s)\r\nContent-Disposition: form-data; name=\"([^\"]*)\""
			+ "(?:; filename=\"([^\"]*)\")?.*?\r\n\r\n(.*)\r\n");

	/** One char per byte, so a multipart body splits as text and its parts give back their bytes. */
	private static final Charset BYTES = Charset.forName("ISO-8859-1");

	/** The uploaded files by URL: fileName, fileSize, url. */
	private static final Map<String, Map<String, Object>> uploads = new HashMap<String, Map<String, Object>>();

	/** The uploaded files' bytes by URL, served at that URL. */
	private static final Map<String, byte[]> files = new HashMap<String, byte[]>();

	public static void register(StubServer server) {
		server.route("files/", new StubServer.Endpoint() {
			@Override
			public String handle(StubServer.Call call) {
				String url = CommunityCafe.fileUrl(call.path.substring("files/".length()));
				synchronized (CommunityCafe.class) {
					call.file = files.get(url);
				}
				if (call.file == null) {
					return null;
				}
				call.fileType = type(call.file);
				return "";
			}
		});
		server.route("write/", new StubServer.Endpoint() {
			@Override
			public String handle(StubServer.Call call) {
				byte[] file = parts(call);
				synchronized (CommunityCafe.class) {
					CommunityCafe.Member member = CommunityCafe.member(call.param("account"));
					if (member == null) {
						return CommunityCafe.error("NEED_JOIN", "Join the cafe to write.");
					} else if ("write/form".equals(call.path)) {
						return form(call, member);
					} else if (!"POST".equals(call.method)) {
						return null;
					} else if ("write/image".equals(call.path) || "write/movie".equals(call.path)) {
						return upload(call, file, call.path.endsWith("image"));
					}
					return "write/article".equals(call.path) ? post(call, member) : null;
				}
			}
		});
	}

	private static String form(StubServer.Call call, CommunityCafe.Member member) {
		List<Map<String, Object>> menus = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> menu : CommunityCafe.menus()) {
			if (mayWrite(member, (Integer) menu.get("menuId"))) {
				menus.add(menu);
			}
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("menus", menus);
		int articleId = number(call.param("articleId"));
		if (articleId != -1) {
			CommunityCafe.Post post = CommunityCafe.post(articleId);
			if (post == null || post.writer != member) {
				return CommunityCafe.error("GENERAL", "Only the writer can edit the article.");
			}
			List<Map<String, String>> blocks = new ArrayList<Map<String, String>>();
			blocks.add(block("TEXT", post.contents));
			for (String url : post.images) {
				blocks.add(block("IMAGE", tag(true, url)));
			}
			if (post.movieUrl != null) {
				blocks.add(block("MOVIE", tag(false, post.movieUrl)));
			}
			Map<String, Object> property = new LinkedHashMap<String, Object>();
			property.put("subject", post.subject);
			property.put("resolvedArticleList", blocks);
			answer.put("menuId", post.menuId);
			answer.put("property", property);
		}
		return GSON.toJson(answer);
	}

	/** Puts a multipart call's fields into its params (the file's name as fileName); gives the file's bytes. */
	private static byte[] parts(StubServer.Call call) {
		byte[] file = new byte[0];
		if (call.contentType == null || !call.contentType.startsWith("multipart/form-data; boundary=")) {
			return file;
		}
		String boundary = "--" + call.contentType.substring(call.contentType.indexOf('=') + 1);
		for (String part : new String(call.body, BYTES).split(Pattern.quote(boundary))) {
			Matcher m = PART.matcher(part);
			if (!m.matches()) {
				continue;
			}
			if (m.group(2) == null) {
				call.params.put(m.group(1), new String(m.group(3).getBytes(BYTES), Charset.forName("UTF-8")));
			} else {
				call.params.put("fileName", m.group(2));
				file = m.group(3).getBytes(BYTES);
			}
		}
		return file;
	}

	private static String upload(StubServer.Call call, byte[] data, boolean image) {
		if (data.length == 0) {
			return CommunityCafe.error("GENERAL", "No file came with the upload.");
		}
		String type = type(data);
		if (type == null || type.startsWith("image/") != image) {
			return CommunityCafe.error("GENERAL", image ? "Attach a PNG, JPEG or GIF image." : "Attach an MP4 video.");
		}
		String name = call.param("fileName").isEmpty() ? "file" : call.param("fileName");
		// The name is prefixed by the upload count plus 1, so the third upload of shot.png gets
		// ".../files/u3/shot.png".
		String url = CommunityCafe.fileUrl("u" + (uploads.size() + 1) + "/" + name);
		Map<String, Object> file = new LinkedHashMap<String, Object>();
		file.put("fileName", name);
		file.put("fileSize", data.length);
		file.put("url", url);
		uploads.put(url, file);
		files.put(url, data);
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put(image ? "imageHtmlTag" : "movieHtmlTag", tag(image, url));
		answer.put(image ? "attachfiles" : "attachmovielist", Collections.singletonList(file));
		return GSON.toJson(answer);
	}

	/** contents: the URL-encoded JSON array of {mediaType, htmlTag, param} blocks. */
	private static String post(StubServer.Call call, CommunityCafe.Member member) {
		int menuId = number(call.param("menuId"));
		if (!mayWrite(member, menuId)) {
			return CommunityCafe.error("GENERAL", "Select a menu you may write in.");
		}
		String subject = call.param("subject").trim();
		if (subject.isEmpty()) {
			return CommunityCafe.error("GENERAL", "Enter a subject.");
		}
		List<Map<String, String>> blocks;
		try {
			blocks = GSON.fromJson(URLDecoder.decode(call.param("contents"), "UTF-8"),
					new TypeToken<List<Map<String, String>>>() {
					}.getType());
		} catch (RuntimeException e) {
			blocks = null;
		} catch (UnsupportedEncodingException e) {
			blocks = null;
		}
		if (blocks == null) {
			return CommunityCafe.error("GENERAL", "The contents can't be read.");
		}
		StringBuilder text = new StringBuilder();
		List<String> images = new ArrayList<String>();
		String movieUrl = null;
		for (Map<String, String> block : blocks) {
			String tag = block.get("htmlTag") == null ? "" : block.get("htmlTag");
			if ("TEXT".equals(block.get("mediaType"))) {
				// A newline goes between text blocks only when both sides are non-empty, so empty
				// TEXT blocks add nothing.
				text.append(text.length() > 0 && tag.length() > 0 ? "\n" : "").append(tag);
				continue;
			}
			String url = null;
			try {
				// An upload's tag comes as a JSON string (WritingArticle's toMap).
				Matcher src = SRC.matcher(GSON.fromJson(tag, String.class));
				url = src.find() ? src.group(1) : null;
			} catch (RuntimeException e) {
				// not an upload's tag
			}
			// A tag that does not parse leaves url null, and the HashMap holds no null key, so
			// such a block is refused as not uploaded.
			if (!uploads.containsKey(url)) {
				return CommunityCafe.error("GENERAL", "An attachment was not uploaded.");
			}
			if ("IMAGE".equals(block.get("mediaType"))) {
				images.add(url);
			} else {
				movieUrl = url;
			}
		}
		if (text.toString().trim().isEmpty()) {
			return CommunityCafe.error("GENERAL", "Enter the text.");
		}
		CommunityCafe.Post post = CommunityCafe.addPost(member, menuId, subject, text.toString(), images, movieUrl,
				System.currentTimeMillis());
		return CommunityCafe.articleAnswer(post, member);
	}

	/** Members write in every menu of the cafe but the notice (1) and event (2) menus, kept for its keeper. */
	private static boolean mayWrite(CommunityCafe.Member member, int menuId) {
		for (Map<String, Object> menu : CommunityCafe.menus()) {
			if (menu.get("menuId").equals(menuId)) {
				return menuId > 2 || "m1".equals(member.id);
			}
		}
		return false;
	}

	private static Map<String, String> block(String mediaType, String htmlTag) {
		Map<String, String> block = new LinkedHashMap<String, String>();
		block.put("mediaType", mediaType);
		block.put("htmlTag", htmlTag);
		return block;
	}

	private static String tag(boolean image, String url) {
		return image ? "<img src=\"" + url + "\">" : "<video src=\"" + url + "\"></video>";
	}

	/** The content type that a file's first bytes show: a PNG, JPEG or GIF image or an MP4 video; else null. */
	private static String type(byte[] data) {
		return starts(data, 0, "\u0089PNG") ? "image/png" : starts(data, 0, "\u00ff\u00d8") ? "image/jpeg"
				: starts(data, 0, "GIF8") ? "image/gif" : starts(data, 4, "ftyp") ? "video/mp4" : null;
	}

	private static boolean starts(byte[] data, int offset, String magic) {
		if (data.length < offset + magic.length()) {
			return false;
		}
		for (int i = 0; i < magic.length(); i++) {
			if ((data[offset + i] & 0xff) != magic.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	private static int number(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
