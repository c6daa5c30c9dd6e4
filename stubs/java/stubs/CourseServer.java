package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the course server, which can't be had here. One HTTP server on this machine answers
 * every host the app names (courses.example, app.coursesite.example, exam-host.example,
 * lessons.example, wap.news.example) by path; the app reaches it through the JVM's
 * http.proxyHost / http.proxyPort settings. Each answer is computed from the request and the data
 * files in stubs/data (courses, sections, users, exercises, news, the published version, and the
 * pictures, videos and APK files). Run on its own: java stubs/java/stubs/CourseServer.java PORT
 */
public class CourseServer {
	private final File dir;
	private final HttpServer server;
	/** Kept exercise attempts: user, section, score, answers. */
	private final List<String[]> attempts = new ArrayList<>();

	private CourseServer(File dir, int port) throws IOException {
		this.dir = dir;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static CourseServer start(int port) throws IOException {
		return new CourseServer(new File("stubs/data"), port);
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
		System.out.println("course server on 127.0.0.1:" + args[0]);
	}

	private List<String[]> table(String name) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(new File(dir, name).toPath(), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				rows.add(line.split("\t", -1));
			}
		}
		return rows;
	}

	private static String el(String tag, String value) {
		return "<" + tag + ">" + value.replace("&", "&amp;").replace("<", "&lt;") + "</" + tag + ">";
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String type = "text/xml; charset=utf-8";
		byte[] body;
		int code = 200;
		try {
			String text = answer(path.substring(path.lastIndexOf('/') + 1), q);
			if (text != null) {
				body = text.getBytes(StandardCharsets.UTF_8);
				if (path.endsWith("Article.asp")) {
					type = "text/html; charset=utf-8";
				}
			} else {
				File file = new File(dir, path);
				if (path.contains("..") || !file.isFile()) {
					throw new IOException("no such file " + path);
				}
				body = Files.readAllBytes(file.toPath());
				type = "application/octet-stream";
			}
		} catch (IOException | RuntimeException e) {
			code = 404;
			body = e.toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** The answer to one request, or null when the path names a data file. */
	private String answer(String page, Map<String, String> q) throws IOException {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
		switch (page) {
		case "userStatus.asp":
			for (String[] u : table("users.tsv")) {
				if (u[0].equals(q.get("userName")) && u[1].equals(q.get("password"))) {
					return "1\n";
				}
			}
			return "0\n";
		case "ClassIndex.asp":
			sb.append("<index>");
			int n = 0;
			for (String[] c : table("courses.tsv")) {
				if (c[9].equals("1") && n < 4) {
					n++;
					sb.append(el("classid" + n, c[0])).append(el("classname" + n, c[1]))
							.append(el("classpic" + n, picture(c)));
				}
			}
			return sb.append("</index>").toString();
		case "ClassAll.asp":
		case "ClassAllIndex.asp":
		case "ClassUserList.asp":
			List<String> mine = null;
			if (page.equals("ClassUserList.asp")) {
				mine = new ArrayList<>();
				for (String[] u : where("users.tsv", 0, q.get("userName"))) {
					mine = Arrays.asList(u[2].split(","));
				}
			}
			String tid = q.getOrDefault("tid", "0");
			sb.append("<classes>");
			for (String[] c : table("courses.tsv")) {
				if (mine != null ? mine.contains(c[0]) : tid.equals("0") || tid.equals(c[8])) {
					sb.append("<classresource>").append(el("id", c[0])).append(el("class.name", c[1]))
							.append(el("class.image", picture(c))).append(el("class.teacher", c[3]))
							.append(el("class.teachermemo", c[4]))
							.append(el("class.seccountid", String.valueOf(where("sections.tsv", 1, c[0]).size())))
							.append(el("class.nowprice", c[5])).append(el("class.viewcount", c[6]))
							.append("</classresource>");
				}
			}
			return sb.append("</classes>").toString();
		case "ClassDetail.asp":
			sb.append("<class>");
			for (String[] c : where("courses.tsv", 0, q.get("ClassID"))) {
				sb.append(el("classid", c[0])).append(el("classname", c[1]))
						.append(el("classprice", c[5])).append(el("classpic", picture(c)))
						.append(el("classseccount", String.valueOf(where("sections.tsv", 1, c[0]).size())))
						.append(el("classviewcount", c[6])).append(el("classintro", c[7]))
						.append(el("classteacher", c[3]));
			}
			return sb.append("</class>").toString();
		case "userSectionList.asp":
			sb.append("<sections>");
			for (String[] s : where("sections.tsv", 1, q.get("cid"))) {
				sb.append("<sectionresource>").append(el("id", s[0])).append(el("section.classid", s[1]))
						.append(el("section.name", s[2])).append(el("section.mediasrc", video(s)))
						.append(el("section.upfilestatus", s[4])).append("</sectionresource>");
			}
			return sb.append("</sections>").toString();
		case "sectionList.asp":
			String teacher = "";
			for (String[] c : where("courses.tsv", 0, q.get("cid"))) {
				teacher = c[3];
			}
			sb.append("<videos>");
			for (String[] s : where("sections.tsv", 1, q.get("cid"))) {
				sb.append("<video>").append(el("id", s[0])).append(el("title", s[2]))
						.append(el("artist", teacher)).append(el("video_url", video(s)))
						.append(el("introduction", s[5])).append("</video>");
			}
			return sb.append("</videos>").toString();
		case "sectionDown.asp":
			sb.append("<section>");
			for (String[] s : where("sections.tsv", 0, q.get("secid"))) {
				sb.append(el("id", s[0])).append(el("video_url", video(s))).append(el("upfilestatus", s[4]));
			}
			return sb.append("</section>").toString();
		case "version.xml":
			String[] v = table("version.tsv").get(0);
			return sb.append("<update>").append(el("version", v[0])).append(el("name", v[1]))
					.append(el("url", "http://app.coursesite.example/apk/" + v[1])).append("</update>").toString();
		case "examquestion.asp":
			List<String[]> exam = where("exams.tsv", 1, q.get("examID"));
			String quesid = q.get("quesid");
			sb.append("<videos>");
			for (int i = 0; i < exam.size(); i++) {
				String[] e = exam.get(i);
				if (quesid == null || quesid.equals(e[0]) || quesid.equals("0") && i == 0) {
					sb.append("<video>").append(el("id", e[0])).append(el("examid", e[1]))
							.append(el("problemstypeid", e[2])).append(el("exerciseproblems", e[3]))
							.append(el("result", e[4])).append(el("score", e[5])).append(el("snum", e[6]))
							.append(el("nextid", i + 1 < exam.size() ? exam.get(i + 1)[0] : "-1"))
							.append(el("questionA", e[7])).append(el("questionB", e[8]))
							.append(el("questionC", e[9])).append(el("questionD", e[10])).append("</video>");
				}
			}
			return sb.append("</videos>").toString();
		case "examresultdo.asp":
			// answers in question order, comma-separated; a question scores when the ticked
			// letters are exactly its right ones, in any order
			List<String[]> questions = where("exams.tsv", 1, q.get("examid"));
			String[] answers = q.getOrDefault("result", "").split(",", -1);
			int score = 0;
			for (int i = 0; i < questions.size() && i < answers.length; i++) {
				if (letters(answers[i]).equals(letters(questions.get(i)[4]))) {
					score += Integer.parseInt(questions.get(i)[5]);
				}
			}
			synchronized (attempts) {
				attempts.add(new String[] { q.get("username"), q.get("secid"), String.valueOf(score), q.get("result") });
				sb.append("<videos>");
				for (int i = attempts.size() - 1; i >= 0; i--) {
					String[] a = attempts.get(i);
					if (a[0].equals(q.get("username")) && a[1].equals(q.get("secid"))) {
						sb.append("<video>").append(el("id", String.valueOf(i + 1))).append(el("sectionid", a[1]))
								.append(el("score", a[2])).append(el("answerContent", a[3])).append("</video>");
					}
				}
			}
			return sb.append("</videos>").toString();
		case "Article.asp":
			for (String[] a : where("news.tsv", 0, q.get("tID"))) {
				return "<html><head><meta charset=\"utf-8\"><title>" + a[1] + "</title></head><body><h1>"
						+ a[1] + "</h1><p>" + a[2] + "</p></body></html>";
			}
			throw new IOException("no article " + q.get("tID"));
		default:
			return null;
		}
	}

	/** The rows of a data file whose given column holds value. */
	private List<String[]> where(String name, int column, String value) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String[] row : table(name)) {
			if (row[column].equals(value)) {
				rows.add(row);
			}
		}
		return rows;
	}

	private static String letters(String answer) {
		char[] c = answer.trim().toUpperCase().toCharArray();
		Arrays.sort(c);
		return new String(c);
	}

	private static String picture(String[] course) {
		// a course without a picture gets an empty element
		return course[2].isEmpty() ? "" : "http://courses.example/pic/" + course[2];
	}

	private static String video(String[] section) {
		return "http://lessons.example/flv2/" + section[3];
	}
}
