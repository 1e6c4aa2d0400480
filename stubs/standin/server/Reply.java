// Stand-in for the app's web service server, which cannot be had: the answer {"code","desc","object"}.
package standin.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 服务应答：code为0表示成功，否则desc为中文错误说明
 */
public class Reply {
	public static final int REFUSED = 2001;

	public final int code;
	public final String desc;
	public final Object object;
	/** code、desc、object之外的应答项(有的服务用r_desc、totalPage等) */
	public final Map<String, Object> extra = new LinkedHashMap<String, Object>();

	public Reply(int code, String desc, Object object) {
		this.code = code;
		this.desc = desc;
		this.object = object;
	}

	/** 加一项应答项 */
	public Reply with(String key, Object value) {
		extra.put(key, value);
		return this;
	}

	public static Reply ok(String desc, Object object) {
		return new Reply(0, desc, object);
	}

	public static Reply fail(String desc) {
		return new Reply(REFUSED, desc, null);
	}

	public static Reply noSession() {
		return new Reply(1004, "登录已失效，请重新登录", null);
	}
}
