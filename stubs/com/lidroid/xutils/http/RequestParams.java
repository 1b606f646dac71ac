/*
 * Working replacement of the xUtils HTTP API the app calls: the parameters of one request.
 * Query-string parameters are appended to the URL; body parameters are sent as a UTF-8
 * form-encoded body, or as multipart/form-data once a file has been added. A name may be
 * added more than once (e.g. several couponIds); every value is sent, in order.
 */
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {

	private final List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();
	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
	private final List<String> fileNames = new ArrayList<String>();
	private final List<File> files = new ArrayList<File>();

	public void addQueryStringParameter(String name, String value) {
		queryStringParams.add(new BasicNameValuePair(name, value));
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	/** Adds a file part; the body is then sent as multipart/form-data. */
	public void addBodyParameter(String name, File file) {
		if (file == null) {
			return;
		}
		fileNames.add(name);
		files.add(file);
	}

	/** The parameters HttpUtils appends to the URL. */
	public List<NameValuePair> getQueryStringParams() {
		return Collections.unmodifiableList(queryStringParams);
	}

	/** The body HttpUtils sends with a POST, or null when no body parameter was added. */
	public HttpEntity getEntity() throws IOException {
		if (files.isEmpty()) {
			if (bodyParams.isEmpty()) {
				return null;
			}
			return new UrlEncodedFormEntity(bodyParams, "UTF-8");
		}
		String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (NameValuePair pair : bodyParams) {
			writeUtf8(out, "--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + quote(pair.getName()) + "\"\r\n"
					+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n");
			writeUtf8(out, pair.getValue() == null ? "" : pair.getValue());
			writeUtf8(out, "\r\n");
		}
		for (int i = 0; i < files.size(); i++) {
			File file = files.get(i);
			writeUtf8(out, "--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + quote(fileNames.get(i))
					+ "\"; filename=\"" + quote(file.getName()) + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			writeUtf8(out, "\r\n");
		}
		writeUtf8(out, "--" + boundary + "--\r\n");
		ByteArrayEntity entity = new ByteArrayEntity(out.toByteArray());
		entity.setContentType("multipart/form-data; boundary=" + boundary);
		return entity;
	}

	private static void writeUtf8(ByteArrayOutputStream out, String s) {
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		out.write(bytes, 0, bytes.length);
	}

	private static String quote(String s) {
		return s == null ? "" : s.replace("\"", "%22").replace("\r", "").replace("\n", "");
	}
}
