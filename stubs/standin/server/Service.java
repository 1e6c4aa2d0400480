// Stand-in for the app's web service server, which cannot be had: one named service of its SOAP "call".
package standin.server;

import java.util.Map;

/**
 * 一个服务：由请求参数(JSON对象)和数据计算应答
 */
public interface Service {
	Reply call(Map<String, Object> params, Store store);

	/** 参数的文本值，缺少时为null */
	static String str(Map<String, Object> params, String key) {
		Object value = params.get(key);
		return value == null ? null : value.toString();
	}

	/** 参数的整数值(数字或数字文本)，缺少或不是数字时为-1 */
	static int num(Map<String, Object> params, String key) {
		try {
			return Integer.parseInt(str(params, key).trim());
		} catch (Exception e) {
			return -1;
		}
	}

	/** 两个值的文本相同(1与"1"相同) */
	static boolean same(Object a, Object b) {
		return a != null && b != null && a.toString().equals(b.toString());
	}
}
