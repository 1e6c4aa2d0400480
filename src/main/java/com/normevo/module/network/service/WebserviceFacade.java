/*
 * getResult wraps the service name and the JSON text of params as arg0 and arg1 inside the
 * WEBSERVICE_METHOD element, in the WEBSERVICE_ACTION namespace. It POSTs this to WEBSERVICE_URL
 * over a blocking connection and parses the text of the first return element in the reply as JSON.
 * A non-200 status, a reply with no return element, or any network, XML or JSON failure yields
 * null, and the connection is always disconnected.
 */
package com.normevo.module.network.service;

import android.content.Context;

import com.normevo.module.network.HttpContants;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * WebService调用：以SOAP 1.1调用服务器的call方法，参数为服务名和JSON文本
 */
public class WebserviceFacade {
	private static final int TIMEOUT = 20000;

	public WebserviceFacade(Context context) {
	}

	/**
	 * 调用服务，返回应答中的JSON对象；无应答时返回null
	 */
	public JSONObject getResult(JSONObject params, String service) {
		HttpURLConnection conn = null;
		try {
			// escape keeps any <, > or & in the service name or the JSON from breaking the XML.
			String envelope = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ns=\""
					+ HttpContants.WEBSERVICE_ACTION + "\"><soap:Body><ns:" + HttpContants.WEBSERVICE_METHOD + ">"
					+ "<arg0>" + escape(service) + "</arg0>"
					+ "<arg1>" + escape(params.toString()) + "</arg1>"
					+ "</ns:" + HttpContants.WEBSERVICE_METHOD + "></soap:Body></soap:Envelope>";
			// The body is encoded before connecting because fixed-length mode needs the byte
			// count, which exceeds the character count for non-ASCII text.
			byte[] body = envelope.getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(HttpContants.WEBSERVICE_URL).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// The header is the namespace and the method name joined with nothing between them.
			conn.setRequestProperty("SOAPAction", HttpContants.WEBSERVICE_ACTION + HttpContants.WEBSERVICE_METHOD);
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				reply.write(buffer, 0, len);
			}
			in.close();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Namespace awareness is what lets getElementsByTagNameNS("*", "return") match return
			// under any prefix.
			factory.setNamespaceAware(true);
			Document doc = factory.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(reply.toByteArray()));
			NodeList nodes = doc.getElementsByTagNameNS("*", "return");
			if (nodes.getLength() == 0) {
				return null;
			}
			// The parser has already unescaped the text, so getTextContent yields the raw JSON
			// string.
			return new JSONObject(nodes.item(0).getTextContent());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String escape(String text) {
		// & is replaced first. Doing it last would turn the &lt; and &gt; just produced into
		// &amp;lt; and &amp;gt;.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
