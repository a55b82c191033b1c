package com.tormelin.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in server: its own small data set (users, books with free and paid chapters, comments,
 * replies, messages) and the state that requests change (sessions, favourites, sign-ins).
 * Coins only come from a recharge, and the stand-in never completes one.
 */
class Store {

	static class User {
		long id;
		String account, password, nick;
		int sex;
		int coins;
		/** monthly tickets, which come only with spending coins */
		int tickets;
		boolean guest;
		String signedDay;
		/** shelf: the user centre's profile fields and bindings; pendingPhone waits for its SMS code */
		String province = "", city = "", email = "", phone = "", pendingPhone = "";
		final Set<Long> favourites = new LinkedHashSet<>();
		final Set<String> bought = new LinkedHashSet<>();
		/** listen: the books whose new chapters the reader asked to be told of (70006) */
		final Set<Long> notified = new LinkedHashSet<>();
		/** store: the books whose next chapters the user buys on their own */
		final Set<String> autoBuy = new LinkedHashSet<>();
	}

	static class Chapter {
		String id, name;
		int price;

		Chapter(String id, String name, int price) {
			this.id = id;
			this.name = name;
			this.price = price;
		}
	}

	static class Book {
		long id;
		/** the site: 1 the store's own, SDK_SITE a book of the content SDK */
		String siteId = "1";
		String name, author, category, intro;
		boolean full;
		String updated;
		/** tickets readers have spent to urge the next chapter */
		int urges;
		/** monthly tickets readers have given the book */
		int votes;
		/** gifts given to the book: by reader id, the count of each gift */
		final Map<Long, Map<Integer, Integer>> given = new LinkedHashMap<>();
		final List<Chapter> chapters = new ArrayList<>();
		/** listen: the length in seconds of each chapter's recorded voice, 0 for a book without one */
		int voiceSeconds;
	}

	static class Comment {
		long id, userId, bookId, replyTo;
		String title, content, time;
		int score;
		/** store: the readers who up-voted the comment */
		final Set<Long> upVoters = new LinkedHashSet<>();
	}

	static class Font {
		int id, price;
		String name;

		Font(int id, String name, int price) {
			this.id = id;
			this.name = name;
			this.price = price;
		}
	}

	static class Gift {
		int id, coin;
		String name, desc;

		Gift(int id, String name, int coin, String desc) {
			this.id = id;
			this.name = name;
			this.coin = coin;
			this.desc = desc;
		}
	}

	static class Message {
		long id, from, to;
		String text, time;
	}

	/** the content SDK's site (the app's channel code): its books' chapters come through the SDK */
	static final String SDK_SITE = "0000000000";

	final Map<String, User> users = new LinkedHashMap<>();
	final Map<Long, Book> books = new LinkedHashMap<>();
	final List<Comment> comments = new ArrayList<>();
	final List<Message> messages = new ArrayList<>();
	/** the fonts on sale: one free, one that costs coins */
	final List<Font> fonts = new ArrayList<>(java.util.Arrays.asList(new Font(1, "楷体", 0), new Font(2, "隶书", 30)));
	/** the gifts a reader may give a book */
	final List<Gift> gifts = new ArrayList<>(java.util.Arrays.asList(new Gift(1, "鲜花", 10, "一束鲜花"),
			new Gift(2, "香茶", 50, "一壶香茶"), new Gift(3, "玉佩", 200, "一枚玉佩")));
	/** the app's latest release, which the update check offers */
	String appVersion = "1.1";
	String appNotes = "1.1：书架更快，阅读更稳。";
	final Map<String, User> sessions = new LinkedHashMap<>();
	final Map<String, User> clients = new LinkedHashMap<>();
	private long nextUserId = 1000;
	private long nextSession = 1;

	Store() {
		User a = addUser("reader1", "secret1", "书虫");
		User b = addUser("reader2", "secret2", "夜读人");
		// the monthly ticket reader1 has earned
		a.tickets = 1;
		Book b1 = addBook(101, "山海行记", "林间", "游记", "一位旅人沿山海走过的见闻。", true, "2026-12-01 08:00:00", 6, 3);
		Book b2 = addBook(102, "星河旧事", "北辰", "科幻", "远航船上的一段往事。", false, "2026-12-10 20:30:00", 8, 4);
		addBook(103, "茶馆夜话", "林间", "都市", "城中一间茶馆里的故事。", false, "2026-12-12 21:00:00", 5, 5);
		// a long book, whose chapter list has more than one page of 100 (store)
		addBook(104, "长河万里", "南舟", "历史", "一条大河两岸的千年往事。", true, "2026-12-13 07:00:00", 230, 3);
		// store: a book of the content SDK's site: its content id is its id without the last 3 digits (105)
		addBook(105001, "云中书简", "北辰", "散文", "山中寄出的一封封书信。", true, "2026-12-05 18:00:00", 3, 1).siteId = SDK_SITE;
		// listen: the first book's chapters are also recorded, a minute each
		b1.voiceSeconds = 60;
		a.favourites.add(b1.id);
		a.favourites.add(b2.id);
		Comment c = addComment(a, b1, 0, "好看", "文笔清新，值得一读。", 9, "2026-12-02 10:00:00");
		addComment(b, b1, c.id, "", "同感，第三章最好。", 0, "2026-12-02 12:30:00");
		addComment(a, b2, 0, "期待更新", "故事刚开头就很吸引人。", 8, "2026-12-11 09:15:00");
		addMessage(b, a, "你好，推荐一本《星河旧事》。", "2026-12-11 10:00:00");
		addMessage(a, b, "谢谢，已经收藏了。", "2026-12-11 10:05:00");
	}

	User addUser(String account, String password, String nick) {
		User u = new User();
		u.id = nextUserId++;
		u.account = account;
		u.password = password;
		u.nick = nick;
		users.put(account, u);
		return u;
	}

	private Book addBook(long id, String name, String author, String category, String intro, boolean full,
			String updated, int chapters, int free) {
		Book b = new Book();
		b.id = id;
		b.name = name;
		b.author = author;
		b.category = category;
		b.intro = intro;
		b.full = full;
		b.updated = updated;
		for (int i = 1; i <= chapters; i++) {
			b.chapters.add(new Chapter(id + "" + i, "第" + i + "章", i <= free ? 0 : 10 + i));
		}
		books.put(id, b);
		return b;
	}

	Comment addComment(User u, Book b, long replyTo, String title, String content, int score, String time) {
		Comment c = new Comment();
		c.id = comments.size() + 1;
		c.userId = u.id;
		c.bookId = b.id;
		c.replyTo = replyTo;
		c.title = title;
		c.content = content;
		c.score = score;
		c.time = time;
		comments.add(c);
		return c;
	}

	Message addMessage(User from, User to, String text, String time) {
		Message m = new Message();
		m.id = messages.size() + 1;
		m.from = from.id;
		m.to = to.id;
		m.text = text;
		m.time = time;
		messages.add(m);
		return m;
	}

	User userById(long id) {
		for (User u : users.values()) {
			if (u.id == id) return u;
		}
		return null;
	}

	Gift gift(int id) {
		for (Gift g : gifts) {
			if (g.id == id) return g;
		}
		return null;
	}

	Comment commentById(long id) {
		for (Comment c : comments) {
			if (c.id == id) return c;
		}
		return null;
	}

	String openSession(User u) {
		String sid = "S" + (nextSession++) + "U" + u.id;
		sessions.put(sid, u);
		return sid;
	}

	/** start: the account a client (its guid) holds without a login, a guest made at its first ask */
	User clientAccount(String client) {
		return clients.computeIfAbsent(client, c -> guest());
	}

	User guest() {
		String account = "guest" + nextUserId;
		User u = addUser(account, "", "游客" + nextUserId);
		u.guest = true;
		return u;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** Matches a keyword against a book's name, author and category. */
	List<Book> search(String keyword) {
		List<Book> found = new ArrayList<>();
		for (Book b : books.values()) {
			if (keyword == null || keyword.isEmpty() || b.name.contains(keyword) || b.author.contains(keyword)
					|| b.category.contains(keyword)) {
				found.add(b);
			}
		}
		return found;
	}
}
