/*
 * Calls one SOAP 1.1 web method per object: SetProperty supplies the parameters, then Get builds
 * the envelope, POSTs it to the address serviceUrl resolves, and returns the text of the named
 * result element from the reply. Every failure collapses into the string "Error": transport
 * errors, a non-200 status, parse errors and a missing element alike. Callers therefore compare
 * against that string rather than catch anything.
 */
package com.peltera.NewestGps2013_Baidu_gax.util;

import android.content.Context;
import android.util.Xml;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.model.WebServiceProperty;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 调用服务器WebService (SOAP 1.1)。
 * 地址取自AppData.getHost()（登录设置"url"，完整的http地址），为空时用loginIP/loginPort资源。
 * Get返回结果元素的文本，空元素返回"anyType{}"，任何失败返回"Error"，从不返回null。
 */
public class WebService {
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String SERVICE_PATH = "/Service.asmx";

	private Context context;
	private String methodName;
	private List<WebServiceProperty> propertyList;

	public WebService(Context context, String methodName) {
		this.context = context;
		this.methodName = methodName;
	}

	/* 设置请求参数（按顺序发送） */
	public void SetProperty(List<WebServiceProperty> list) {
		propertyList = list;
	}

	/* 发送请求并返回结果元素的文本 */
	public String Get(String resultName) {
		HttpURLConnection conn = null;
		try {
			// The body is built before connecting because its byte length is needed for
			// fixed-length streaming.
			byte[] body = envelope().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(serviceUrl()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// The action is the namespace followed by the method name, wrapped in literal double
			// quotes as SOAP 1.1 expects.
			conn.setRequestProperty("SOAPAction", "\"" + NAMESPACE + methodName + "\"");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// A SOAP fault normally comes back with status 500, so it ends here as "Error" without
			// being parsed.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "Error";
			}
			InputStream in = conn.getInputStream();
			try {
				String result = readResult(in, resultName);
				return result == null ? "Error" : result;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "Error";
		} finally {
			// Runs on every return path, including the early "Error" ones.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private String serviceUrl() {
		String host = ((AppData) context.getApplicationContext()).getHost();
		// A stored host is used as the whole service address; only when it is blank is an address
		// built from the IP and port resources plus SERVICE_PATH.
		if (host == null || host.trim().length() == 0) {
			host = "http://" + context.getString(R.string.loginIP) + ":"
					+ context.getString(R.string.loginPort) + SERVICE_PATH;
		}
		return host.trim();
	}

	private String envelope() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
				+ " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
		sb.append("<").append(methodName).append(" xmlns=\"").append(NAMESPACE).append("\">");
		// Parameters are written in list order; a null list sends the method element with no
		// children, and a null value sends an empty parameter element.
		if (propertyList != null) {
			for (WebServiceProperty p : propertyList) {
				sb.append("<").append(p.property).append(">");
				if (p.value != null) {
					sb.append(escape(String.valueOf(p.value)));
				}
				sb.append("</").append(p.property).append(">");
			}
		}
		sb.append("</").append(methodName).append("></soap:Body></soap:Envelope>");
		return sb.toString();
	}

	private static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/* 找到结果元素，返回其文本；没有该元素时返回null */
	private static String readResult(InputStream in, String resultName) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		// With namespaces on, getName is the local name, so the result element matches whatever
		// prefix the reply gives it.
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, "UTF-8");
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && resultName.equals(parser.getName())) {
				// nextText throws if the element holds child elements, and Get turns that into
				// "Error".
				String text = parser.nextText();
				return text.length() == 0 ? "anyType{}" : text;
			}
		}
		return null;
	}
}
