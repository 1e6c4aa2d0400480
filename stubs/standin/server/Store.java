// Stand-in for the app's web service server, which cannot be had: its in-memory data, seeded from one data file.
package standin.server;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 服务器数据：数据文件(系统属性standin.data，默认stubs/standin-data.json)读入的Map/List，
 * 加上运行中的会话、验证码和短信密码。下载文件在数据文件旁的standin-files目录。
 */
public class Store {
	private final Map<String, Object> data;
	private final File filesDir;
	private final Map<String, Object> sessions = new HashMap<String, Object>(); // sessionId -> userId
	/** 手机号 -> 发出的验证码 */
	public final Map<String, String> checkCodes = new HashMap<String, String>();
	/** 手机号 -> 短信发出的激活密码 */
	public final Map<String, String> sentPasswords = new HashMap<String, String>();
	private final Random random = new Random();
	private int lastId = 1000;

	@SuppressWarnings("unchecked")
	public Store(File dataFile) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(JsonParser.Feature.ALLOW_COMMENTS, true);
		data = mapper.readValue(dataFile, Map.class);
		filesDir = new File(dataFile.getAbsoluteFile().getParentFile(), "standin-files");
	}

	public static Store load() throws IOException {
		return new Store(new File(System.getProperty("standin.data", "stubs/standin-data.json")));
	}

	public Object get(String name) {
		return data.get(name);
	}

	/** 数据文件中名为name的列表(没有时建一个空的) */
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> list(String name) {
		if (!(data.get(name) instanceof List)) {
			data.put(name, new ArrayList<Map<String, Object>>());
		}
		return (List<Map<String, Object>>) data.get(name);
	}

	/** 列表中key的值与value相同的第一条记录，没有时为null */
	public Map<String, Object> find(String listName, String key, Object value) {
		for (Map<String, Object> record : list(listName)) {
			if (Service.same(record.get(key), value)) {
				return record;
			}
		}
		return null;
	}

	/** 数据文件中名为name的对象(没有时建一个空的) */
	@SuppressWarnings("unchecked")
	public Map<String, Object> map(String name) {
		if (!(data.get(name) instanceof Map)) {
			data.put(name, new HashMap<String, Object>());
		}
		return (Map<String, Object>) data.get(name);
	}

	/** 新记录的id */
	public int newId() {
		return ++lastId;
	}

	/** n位随机数字 */
	public String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	public String newSession(Object userId) {
		String sessionId = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sessionId, userId);
		return sessionId;
	}

	/** 请求中sessionId对应的家长记录，会话无效时为null */
	public Map<String, Object> sessionUser(Map<String, Object> params) {
		Object sessionId = params.get("sessionId");
		Object userId = sessionId == null ? null : sessions.get(sessionId.toString());
		return userId == null ? null : find("parents", "userId", userId);
	}

	public void endSessions(Object userId) {
		sessions.values().removeIf(id -> Service.same(id, userId));
	}

	/** 下载目录中的文件，名字不合规或不存在时为null */
	public File file(String name) {
		if (name == null || !name.matches("[A-Za-z0-9._-]+") || name.startsWith(".")) {
			return null;
		}
		File file = new File(filesDir, name);
		return file.isFile() ? file : null;
	}
}
